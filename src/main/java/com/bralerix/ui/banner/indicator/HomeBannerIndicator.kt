/*
 * A row of equal dots, one per banner page; the selected dot is opaque and the others are at 40%
 * opacity.
 */
package com.bralerix.ui.banner.indicator

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.ikeyboard.theme.love.heart.neon.R

class HomeBannerIndicator @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : LinearLayout(context, attrs, defStyleAttr) {

    fun setCount(count: Int) {
        removeAllViews()
        val size = resources.getDimensionPixelSize(R.dimen.feed_indicator_dot)
        repeat(count) {
            val dot = View(context)
            dot.setBackgroundResource(R.drawable.banner_indicator_dot)
            // Each dot takes the dimension's size, with half that size as margin on each side, so
            // the dots sit one dot-width apart.
            addView(dot, LayoutParams(size, size).apply { marginStart = size / 2; marginEnd = size / 2 })
        }
    }

    fun onPageSelected(position: Int) {
        for (i in 0 until childCount) {
            // A position outside 0 until childCount leaves every dot dimmed.
            getChildAt(i).alpha = if (i == position) 1f else 0.4f
        }
    }
}
