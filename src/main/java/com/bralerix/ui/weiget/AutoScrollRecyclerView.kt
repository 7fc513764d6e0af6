/*
 * A self-posting runnable moves the list horizontally on each tick until isStopped is set;
 * startAutoScroll starts the loop and detaching from the window cancels it.
 */
package com.bralerix.ui.weiget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView

// A list that scrolls itself by scrollSpeed pixels a frame, back to the start at the end when looping
class AutoScrollRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    RecyclerView(context, attrs) {

    var isStopped = false
    var scrollSpeed = 0
        private set
    private var loop = false
    private var canTouch = true

    private val step = object : Runnable {
        override fun run() {
            if (isStopped) return
            // Only the horizontal end is checked; e.g. speed 4 moves about 4 px every 16 ms,
            // roughly 250 px a second.
            if (!canScrollHorizontally(1) && loop) scrollToPosition(0) else scrollBy(scrollSpeed, 0)
            postDelayed(this, FRAME_MS)
        }
    }

    fun setHasLoopEnabled(enabled: Boolean) {
        loop = enabled
    }

    fun setCanTouch(enabled: Boolean) {
        canTouch = enabled
    }

    fun startAutoScroll(speed: Int) {
        scrollSpeed = speed
        isStopped = false
        // Removing first keeps repeated calls from running two loops at once.
        removeCallbacks(step)
        postDelayed(step, FRAME_MS)
    }

    /**
     * With canTouch false both methods return false, so the user cannot drag or fling the list.
     */
    override fun onInterceptTouchEvent(e: MotionEvent) = canTouch && super.onInterceptTouchEvent(e)

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(e: MotionEvent) = canTouch && super.onTouchEvent(e)

    override fun onDetachedFromWindow() {
        // Scrolling does not resume on reattach until startAutoScroll is called again.
        removeCallbacks(step)
        super.onDetachedFromWindow()
    }

    private companion object {
        const val FRAME_MS = 16L
    }
}
