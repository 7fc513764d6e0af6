/*
 * A card whose height follows its width: setRatio stores a width-to-height ratio and requests
 * layout, and onMeasure then fixes the height from it.
 */
package com.bralerix.widget

import android.content.Context
import android.util.AttributeSet
import androidx.cardview.widget.CardView

class RatioCardView(context: Context, attrs: AttributeSet? = null) : CardView(context, attrs) {
    private var ratio = 0f

    fun setRatio(ratio: Float) {
        this.ratio = ratio
        requestLayout()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (ratio == 0f) return super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val width = MeasureSpec.getSize(widthMeasureSpec)
        // Width 300 and ratio 1.5 give an exact height of 200.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec((width / ratio).toInt(), MeasureSpec.EXACTLY))
    }
}
