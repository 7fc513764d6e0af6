/*
 * Section with an optional key and title and a layout number that defaults to 0.
 */
package com.bralerix.data.model.wallpaper

class WallpaperSection(val key: String? = null, val title: String? = null, val layout: Int = 0)
