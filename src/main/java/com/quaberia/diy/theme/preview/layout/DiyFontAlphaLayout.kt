/*
 * Seek-bar editor for key-text alpha over 0 to 255, whose bind shows a starting value and then
 * takes over the listener slot.
 */
package com.quaberia.diy.theme.preview.layout

import android.content.Context
import android.util.AttributeSet
import com.ikeyboard.theme.love.heart.neon.R

class DiyFontAlphaLayout(context: Context, attrs: AttributeSet?) :
    DiySeekLayout(context, attrs, R.string.diy_font_alpha, 255) {

    fun bind(value: Int, listener: ValueChangedListener) {
        seekBar.progress = value
        this.listener = listener
    }
}
