/*
 * Describes a key button style and keeps two shared presets, flat and normal. The static getters
 * return the same instances on every call, and getDefault returns the normal one.
 */
package com.quaberia.diy.theme.res.button.model

import android.graphics.Color

class ButtonInfo(val id: Int, val isOldStyle: Boolean, val color: Int, val radiusDp: Float, val imagePath: String? = null) {
    companion object {
        private val FLAT = ButtonInfo(0, true, Color.TRANSPARENT, 0f)
        private val NORMAL = ButtonInfo(1, true, Color.WHITE, 6f)

        @JvmStatic
        fun getDefault(): ButtonInfo? = NORMAL

        @JvmStatic
        fun getFlat() = FLAT

        @JvmStatic
        fun getNormal() = NORMAL
    }
}
