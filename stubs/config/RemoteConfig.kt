// Stand-in for Firebase Remote Config: nothing is fetched, every key answers the app's default.
package config

object RemoteConfig {
    val values = mutableMapOf(
        "diy_icon" to "1",
        "galvedex_theme_config" to "1",
        "galvedex_config" to "0",
    )

    fun getString(key: String): String = values[key] ?: ""

    val listeners = mutableListOf<() -> Unit>()

    // The defaults are all there is, so the config is ready from the start
    val isReady = true

    fun notifyListeners() {
        listeners.toList().forEach { it() }
    }
}
