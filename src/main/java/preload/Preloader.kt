package preload

// Start-up preloads; the repositories keep no cache, so there is nothing to warm yet
class Preloader private constructor() {
    fun load() {}

    companion object {
        private val instance = Preloader()

        @JvmStatic
        fun getInstance() = instance
    }
}
