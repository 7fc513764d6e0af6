/*
 * Three pack part types, each named by a string value.
 */
package resource

enum class ResourceType(val value: String) {
    KEYBOARD("keyboard"),
    WALLPAPER("wallpaper"),
    COOL_FONT("cool_font")
}
