/*
 * Builds one square clickable view per palette colour, in palette order, so child i stands for
 * colors[i]. A tap marks the matching child selected and reports the colour, while bind only marks
 * the selection.
 */
package com.quaberia.diy.theme.preview.layout

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

// A row of colour swatches for the keys' text
class DiyFontColorLayout(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    private val colors = intArrayOf(Color.WHITE, Color.BLACK, Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.MAGENTA)
    private var listener: ValueChangedListener? = null

    init {
        // 32 dp in pixels; at a density of 3.0 each swatch is 96 px with a 24 px end margin.
        val size = (32 * resources.displayMetrics.density).toInt()
        for (color in colors) {
            addView(View(context).also {
                it.setBackgroundColor(color)
                it.setOnClickListener { select(color) }
            }, LayoutParams(size, size).also { it.marginEnd = size / 4 })
        }
    }

    private fun select(color: Int) {
        // Relies on the children being the swatches in palette order.
        colors.forEachIndexed { i, c -> getChildAt(i).isSelected = c == color }
        listener?.onValueChanged(color)
    }

    fun bind(textColor: Int, listener: ValueChangedListener) {
        // Unlike select, this does not notify; a colour outside the palette leaves every swatch
        // unselected.
        colors.forEachIndexed { i, c -> getChildAt(i).isSelected = c == textColor }
        this.listener = listener
    }
}
