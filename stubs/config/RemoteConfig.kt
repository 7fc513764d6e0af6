// Stand-in for Firebase Remote Config: nothing is fetched, every key answers the app's default.
package config

object RemoteConfig {
    val values = mutableMapOf(
        "diy_icon" to "1",
        "galvedex_theme_config" to "1",
        "galvedex_config" to "0",
    )

    fun getString(key: String): String = values[key] ?: ""
}
