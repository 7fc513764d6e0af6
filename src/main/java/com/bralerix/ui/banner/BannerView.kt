/*
 * A frame layout that wraps a ViewPager2 to show a banner carousel, which loops endlessly and
 * moves on by itself while the bound lifecycle is started. The binder form wraps the data in an
 * adapter that reports a huge item count and maps each position back by modulo. It starts near the
 * middle so the user can swipe both ways, and its page callback drives the indicator, the listener
 * and the timer. The plain-adapter form sets up only the loop and the starting page.
 */
package com.bralerix.ui.banner

import adapter.BaseItemBinder
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.CompositePageTransformer
import androidx.viewpager2.widget.ViewPager2
import com.bralerix.ui.banner.indicator.HomeBannerIndicator
import com.ikeyboard.theme.love.heart.neon.R

class BannerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs), LifecycleEventObserver {

    fun interface PageChangeListener {
        fun onPageSelected(position: Int)
    }

    private val pager = ViewPager2(context)
    val viewPager2: ViewPager2 get() = pager
    private val pageTransformers = CompositePageTransformer()
    private var binder: BaseItemBinder<*, *>? = null
    private var indicator: HomeBannerIndicator? = null
    private var showIndicator = false
    private var pageChangeListener: PageChangeListener? = null
    private var lifecycle: Lifecycle? = null
    private var loopTime = 5000L
    /**
     * Moving forward by one over the huge item count keeps going forward, and the modulo used in
     * binding makes the pages wrap.
     */
    private val next = Runnable { pager.currentItem = pager.currentItem + 1 }
    private val pageCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            // Maps the raw position to a data index; with 4 items, position 1,073,741,821 gives
            // page 1.
            val page = position % count()
            indicator?.onPageSelected(page)
            pageChangeListener?.onPageSelected(page)
            // Each selection, whether by swipe or by timer, restarts the delay, so a manual swipe
            // gets a full loopTime before the next automatic move.
            schedule()
        }
    }

    init {
        addView(pager, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    /**
     * Does not reschedule: the new delay applies from the next schedule call.
     */
    fun setLoopTime(ms: Long) {
        loopTime = ms
    }

    fun bindLifecycle(owner: LifecycleOwner) {
        // Removes the observer from any earlier lifecycle, so only one lifecycle drives the
        // automatic moves.
        lifecycle?.removeObserver(this)
        lifecycle = owner.lifecycle.also { it.addObserver(this) }
    }

    fun setPageChangeListener(listener: PageChangeListener) {
        pageChangeListener = listener
    }

    fun setAdapter(adapter: BaseItemBinder<*, *>, showIndicator: Boolean) {
        binder = adapter
        this.showIndicator = showIndicator
        // Unregistering first stops repeated calls from adding the callback twice. Registering
        // after the jump below means that jump reports no page.
        pager.unregisterOnPageChangeCallback(pageCallback)
        pager.adapter = LoopAdapter(adapter)
        // With 4 items, 1,073,741,823 % 4 is 3, so the pager starts at 1,073,741,820: page 0, far
        // from both ends.
        if (count() > 1) pager.setCurrentItem(Int.MAX_VALUE / 2 - Int.MAX_VALUE / 2 % count(), false)
        pager.registerOnPageChangeCallback(pageCallback)
        schedule()
    }

    // A plain pager adapter; with infiniteLoop its pages repeat both ways
    fun <VH : RecyclerView.ViewHolder> setAdapter(adapter: RecyclerView.Adapter<VH>, infiniteLoop: Boolean) {
        pager.adapter = if (infiniteLoop) RecyclerLoopAdapter(adapter) else adapter
        // With one item or none, the wrapper reports the real count, so there is no loop and no
        // jump.
        if (infiniteLoop && adapter.itemCount > 1) {
            pager.setCurrentItem(Int.MAX_VALUE / 2 - Int.MAX_VALUE / 2 % adapter.itemCount, false)
        }
    }

    fun addPageTransformer(transformer: ViewPager2.PageTransformer) {
        // All transformers added so far run together, in the order they were added, through one
        // composite.
        pageTransformers.addTransformer(transformer)
        pager.setPageTransformer(pageTransformers)
    }

    // Shows a part of the neighbouring pages on each side
    fun setPagePadding(left: Int, right: Int) {
        // ViewPager2's first child is its RecyclerView. Padding it with clipping off lets
        // neighbouring pages show in the padding, and the offscreen limit keeps them laid out.
        val recyclerView = pager.getChildAt(0) as RecyclerView
        recyclerView.setPadding(left, 0, right, 0)
        recyclerView.clipToPadding = false
        pager.offscreenPageLimit = 1
    }

    fun setIndicator(indicator: HomeBannerIndicator) {
        // Removes the earlier indicator view, so setting an indicator again does not stack them.
        this.indicator?.let { removeView(it) }
        this.indicator = indicator
        // The count and the page come from the binder, so an indicator set with no data shows no
        // dots and selects 0.
        indicator.setCount(count())
        indicator.onPageSelected(if (count() > 0) pager.currentItem % count() else 0)
        // showIndicator comes from the last binder setAdapter call, so an indicator set before
        // that call stays hidden.
        indicator.visibility = if (showIndicator) VISIBLE else GONE
        val params = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL)
        params.bottomMargin = resources.getDimensionPixelSize(R.dimen.feed_indicator_margin)
        addView(indicator, params)
    }

    /**
     * ON_STOP cancels the pending move and ON_START posts it again; on destroy the observer
     * removes itself.
     */
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_START -> schedule()
            Lifecycle.Event.ON_STOP -> removeCallbacks(next)
            Lifecycle.Event.ON_DESTROY -> source.lifecycle.removeObserver(this)
            else -> Unit
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Pages are as wide as the pager, so the pager takes all the width it is offered.
        val width = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY)
        super.onMeasure(width, heightMeasureSpec)
    }

    private fun count() = binder?.getDataCount() ?: 0

    private fun schedule() {
        // Removing the callback first leaves at most one pending move.
        removeCallbacks(next)
        // A move is posted only when there are more than one item and, if a lifecycle is bound,
        // its state is at least STARTED; with no lifecycle bound, the move is always posted.
        if (count() > 1 && lifecycle?.currentState?.isAtLeast(Lifecycle.State.STARTED) != false) {
            postDelayed(next, loopTime)
        }
    }

    private class LoopAdapter(val binder: BaseItemBinder<*, *>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * More than one item gives Int.MAX_VALUE positions for the endless loop; one item or none
         * gives the real count.
         */
        override fun getItemCount() = if (binder.getDataCount() > 1) Int.MAX_VALUE else binder.getDataCount()

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = binder.createHolder(parent)

        /**
         * With no data the adapter has no positions, so the data count here is at least one.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) =
            binder.bind(holder, position % binder.getDataCount())
    }

    private class RecyclerLoopAdapter<VH : RecyclerView.ViewHolder>(val inner: RecyclerView.Adapter<VH>) :
        RecyclerView.Adapter<VH>() {
        init {
            // Each inner item appears at many wrapped positions, so inner changes become a full
            // refresh.
            inner.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
                override fun onChanged() = notifyDataSetChanged()

                override fun onItemRangeChanged(positionStart: Int, itemCount: Int) = notifyDataSetChanged()
            })
        }

        override fun getItemCount() = if (inner.itemCount > 1) Int.MAX_VALUE else inner.itemCount

        /**
         * The view type comes from the inner item at the wrapped position, so holders match the
         * inner adapter's types.
         */
        override fun getItemViewType(position: Int) = inner.getItemViewType(position % inner.itemCount)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = inner.onCreateViewHolder(parent, viewType)

        override fun onBindViewHolder(holder: VH, position: Int) = inner.onBindViewHolder(holder, position % inner.itemCount)
    }
}
