/*
 * A frame layout whose preview is only a placeholder drawable, which loadPreview sets as its
 * background.
 */
package com.bralerix.plugin.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.ikeyboard.theme.love.heart.neon.R

class KeyboardPreviewView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    fun loadPreview() = setBackgroundResource(R.drawable.keyboard_preview_placeholder)
}
