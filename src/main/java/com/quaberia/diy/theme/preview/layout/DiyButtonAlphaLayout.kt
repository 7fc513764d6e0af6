/*
 * Seek-bar editor for button alpha over 0 to 255, whose bind shows a value and then attaches the
 * listener.
 */
package com.quaberia.diy.theme.preview.layout

import android.content.Context
import android.util.AttributeSet
import com.ikeyboard.theme.love.heart.neon.R

class DiyButtonAlphaLayout(context: Context, attrs: AttributeSet?) :
    DiySeekLayout(context, attrs, R.string.diy_button_alpha, 255) {

    fun setAlphaValue(value: Int) {
        seekBar.progress = value
    }

    fun bind(value: Int, listener: ValueChangedListener) {
        setAlphaValue(value)
        // Attached after the progress is set, so the starting value is not reported back.
        this.listener = listener
    }
}
