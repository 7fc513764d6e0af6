package com.bralerix.data.model.pack

import com.kika.kikaguide.moduleBussiness.Lock

// A theme pack: a keyboard theme, a wallpaper and a cool font
class RalveTraItem(
    val key: String?,
    val title: String?,
    val lock: Lock?,
    val keyboard: PackKeyboard?,
    val fontContent: FontContent?
)

class PackKeyboard(val name: String?, val pkgName: String?, val previewImg: String?, val downloadUrl: String?)
