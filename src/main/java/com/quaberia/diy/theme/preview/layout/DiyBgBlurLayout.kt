/*
 * Seek-bar editor for background blur over 0 to 25, whose listener property simply forwards to the
 * base listener.
 */
package com.quaberia.diy.theme.preview.layout

import android.content.Context
import android.util.AttributeSet
import com.ikeyboard.theme.love.heart.neon.R

class DiyBgBlurLayout(context: Context, attrs: AttributeSet?) : DiySeekLayout(context, attrs, R.string.diy_blur, 25) {
    var onBlurChangedListener: ValueChangedListener?
        get() = listener
        set(value) {
            listener = value
        }

    fun setBlur(blur: Int) {
        // Progress set from code arrives with fromUser false, so the listener is not called back.
        seekBar.progress = blur
    }

    fun refreshState(locked: Boolean) {
        seekBar.isEnabled = !locked
    }
}
