/*
 * Keyboard data built from a pack item; from returns null when the keyboard, package name or
 * download URL is missing, takes the name from the title if needed, and uses an empty preview if
 * none is given.
 */
package com.bralerix.data.model.pack

class KeyboardDetail(val name: String, val pkgName: String, val previewImg: String, val downloadUrl: String) {
    companion object {
        fun from(item: RalveTraItem): KeyboardDetail? {
            val keyboard = item.keyboard ?: return null
            return KeyboardDetail(
                keyboard.name ?: item.title.orEmpty(),
                keyboard.pkgName ?: return null,
                keyboard.previewImg.orEmpty(),
                keyboard.downloadUrl ?: return null
            )
        }
    }
}
