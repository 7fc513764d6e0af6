/*
 * applyGradient paints the text with a left-to-right gradient as wide as the current text; past
 * that width the end colour holds, and later text changes keep the old width.
 */
package com.bralerix.ui.weiget

import android.content.Context
import android.graphics.LinearGradient
import android.graphics.Shader
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

class GradientTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {
    var startColor = 0
    var endColor = 0

    fun applyGradient(start: Int, end: Int) {
        val width = paint.measureText(text.toString())
        paint.shader = LinearGradient(0f, 0f, width, 0f, start, end, Shader.TileMode.CLAMP)
        invalidate()
    }
}
