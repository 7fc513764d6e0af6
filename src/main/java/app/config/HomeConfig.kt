package app.config

/**
 * Stateless class with one shared DEFAULT instance.
 */
class HomeConfig {
    companion object {
        val DEFAULT = HomeConfig()
    }
}
