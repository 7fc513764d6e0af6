/*
 * Category with a required key and title and a type that defaults to empty.
 */
package com.bralerix.data.model.wallpaper

data class WallpaperCategory(val key: String, val title: String, val type: String = "")
