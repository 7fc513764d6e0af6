/*
 * Holds a fixed wallpaper width of 1080 as a compile-time constant.
 */
package common

object WallpaperConfig {
    const val WIDTH = 1080
}
