/*
 * Wraps a wallpaper with a mutable hasDelete flag that starts false.
 */
package com.bralerix.data.model.wallpaper

class WallpaperManagerItem(val wallpaper: Wallpaper, var hasDelete: Boolean = false)
