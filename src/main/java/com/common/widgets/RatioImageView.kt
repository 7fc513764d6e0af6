/*
 * An image view whose height is its width divided by a width-to-height ratio. The ratio comes from
 * the whRatio attribute, defaults to 1 and can be changed by setRatio.
 */
package com.common.widgets

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.ikeyboard.theme.love.heart.neon.R

class RatioImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatImageView(context, attrs) {

    private var ratio = context.obtainStyledAttributes(attrs, R.styleable.RatioImageView).run {
        getFloat(R.styleable.RatioImageView_whRatio, 1f).also { recycle() }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        // Width 600 with ratio 2 gives height 300; the parent's height spec is ignored.
        setMeasuredDimension(width, (width / ratio).toInt())
    }

    fun setRatio(ratio: Float) {
        this.ratio = ratio
        requestLayout()
    }
}
