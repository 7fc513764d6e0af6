package com.bralerix.data.model.pack

import com.kika.kikaguide.moduleBussiness.Lock

// A theme pack: a keyboard theme, a wallpaper and a cool font
class RalveTraItem(
    val key: String?,
    val title: String?,
    val lock: Lock?,
    val keyboard: PackKeyboard?,
    val fontContent: FontContent?,
    val wallpapers: List<PackWallpaper>?
)

class PackKeyboard(val name: String?, val pkgName: String?, val previewImg: String?, val downloadUrl: String?)

// One of a pack's wallpapers, for the home or the lock screen
class PackWallpaper(val imageUri: String, val isLockWallpaper: Boolean)
