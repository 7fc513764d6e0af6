/*
 * Resource types, each with the string it is reported as.
 */
package track

enum class ResType(val have: String) {
    KEYBOARD("keyboard"),
    WALLPAPER("wallpaper"),
    COOL_FONT("cool_font")
}
