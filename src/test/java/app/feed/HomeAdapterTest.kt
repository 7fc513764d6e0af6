/*
 * Robolectric tests of HomeAdapter on a detached RecyclerView. A themed application context
 * inflates the rows, and layOut forces a fixed measure and layout so holders get created and
 * bound. A counting data observer shows whether every row change was announced, and bindTop swaps
 * in a fresh adapter with a top item for the header checks.
 */
package app.feed

import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import com.android.inputmethod.latin.setup.SetupKeyboardActivity
import com.bralerix.model.app.Item
import com.bralerix.ui.themes.detail.style2.ThemeDetailStyle2Activity
import com.bralerix.ui.tryout.TryoutKeyboardActivity
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import testutil.enableKeyboard
import java.time.Duration
import android.view.ContextThemeWrapper
import android.view.View
import androidx.core.view.children
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bralerix.data.model.LoadingViewItem
import com.bralerix.data.model.ThemePageItem
import com.bralerix.data.model.ThemeTopItem
import com.bralerix.data.model.TitleItem
import com.bralerix.data.model.dataset.PageItem
import com.bralerix.ui.banner.indicator.HomeBannerIndicator
import com.bralerix.ui.main.home2.data.HomeBannerData
import com.bralerix.ui.main.home2.data.HomeBannerItem
import com.ikeyboard.theme.love.heart.neon.R
import config.RemoteConfig
import em.LoadingViewHolder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class HomeAdapterTest {
    /**
     * Wraps the application in an AppCompat theme so the rows' AppCompat views inflate.
     */
    private val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.Theme_AppCompat_Light_NoActionBar)
    private val adapter = HomeAdapter(context)
    private val list = RecyclerView(context).also {
        it.layoutManager = LinearLayoutManager(context)
        it.adapter = adapter
    }
    /**
     * Rebuilds the row count from notifications alone: a full change resets it to itemCount,
     * inserts add and removes subtract, so an unannounced change leaves it unequal to itemCount;
     * changes counts range-change calls.
     */
    private val rows = object : RecyclerView.AdapterDataObserver() {
        var count = 0
        var changes = 0
        override fun onChanged() { count = adapter.itemCount }
        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) { count += itemCount }
        override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) { count -= itemCount }
        override fun onItemRangeChanged(positionStart: Int, itemCount: Int) { changes++ }
    }.also { adapter.registerAdapterDataObserver(it) }

    /**
     * With no window nothing lays the list out, so measure and layout are forced at 2000 by 2000
     * pixels.
     */
    private fun layOut() {
        val spec = View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY)
        list.measure(spec, spec)
        list.layout(0, 0, 2000, 2000)
    }

    private fun theme(key: String) = ThemePageItem(PageItem(key, key))

    /**
     * Binds a new adapter with one top item of the given banner count and two themes, lays it out
     * and returns the holder the adapter kept, failing if it was never bound.
     */
    private fun bindTop(banners: Int) = HomeAdapter(context).let {
        list.adapter = it
        val bannerList = ArrayList(List(banners) { HomeBannerItem() })
        it.setItems(listOf(ThemeTopItem(HomeBannerData(3, bannerList), listOf(theme("a"), theme("b")))))
        layOut()
        it.themeTopHolder!!
    }

    @Test
    fun appendItemsAnnouncesEveryRowItAdds() {
        // setItems adds a loading footer, so one title gives two rows, and appending two more
        // makes four with the footer still last.
        adapter.setItems(listOf(TitleItem("Hot")))
        adapter.appendItems(listOf(TitleItem("a"), TitleItem("b")))
        assertEquals(4, adapter.itemCount)
        assertEquals(adapter.itemCount, rows.count)
        layOut()
        assertEquals(4, list.childCount)

        // An empty page drops the footer: four rows become three and the last is no longer the
        // loading item.
        adapter.appendItems(emptyList())
        assertEquals(3, adapter.itemCount)
        assertEquals(adapter.itemCount, rows.count)
        assertFalse(adapter.items.last() is LoadingViewItem)
    }

    @Test
    fun startLoadingSetsTheFooterLoadingOnce() {
        adapter.setItems(listOf(TitleItem("Hot")))
        val footer = adapter.items.last() as LoadingViewItem
        assertFalse(footer.isLoading)
        // Two calls must flip the footer once and send exactly one range change; the footer is row
        // 1, after the single title.
        adapter.startLoading()
        adapter.startLoading()
        assertTrue(footer.isLoading)
        assertEquals(1, rows.changes)
        layOut()
        val holder = list.findViewHolderForAdapterPosition(1) as LoadingViewHolder
        assertEquals(View.VISIBLE, holder.binding.loadingView.visibility)
    }

    @Test
    fun diyIconConfigPicksTheDiyEntry() {
        val ai = bindTop(2).binding
        assertEquals(View.VISIBLE, ai.cardDiyAi.visibility)
        assertEquals(View.GONE, ai.ivDiy.visibility)
        // The diy_icon value is set only inside try and restored in finally so later tests see the
        // original config.
        val old = RemoteConfig.values.getValue("diy_icon")
        RemoteConfig.values["diy_icon"] = "0"
        try {
            val plain = bindTop(2).binding
            assertEquals(View.GONE, plain.cardDiyAi.visibility)
            assertEquals(View.VISIBLE, plain.ivDiy.visibility)
        } finally {
            RemoteConfig.values["diy_icon"] = old
        }
    }

    @Test
    fun bannerHasOnePagePerItemAndIndicatorFromTwo() {
        // Three banners give three pages and a three-dot indicator; one banner gives one page and
        // no indicator.
        val three = bindTop(3)
        assertEquals(3, three.bannerAdapter.getDataCount())
        assertEquals(3, three.binding.bannerView.children.filterIsInstance<HomeBannerIndicator>().single().childCount)
        val one = bindTop(1)
        assertEquals(1, one.bannerAdapter.getDataCount())
        assertTrue(one.binding.bannerView.children.none { it is HomeBannerIndicator })
    }

    @Test
    fun bannerOpensItsThemeAndPreviewOpensSetupThenTryout() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val top = HomeAdapter(activity).let {
            val banner = HomeBannerItem(pageItem = PageItem("galaxy", "Galaxy"))
            it.setItems(listOf(ThemeTopItem(HomeBannerData(3, arrayListOf(banner)), listOf(theme("a"), theme("b")))))
            activity.setContentView(RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity); adapter = it })
            // Idling the main looper lets the attached list lay out and bind the top holder.
            shadowOf(Looper.getMainLooper()).idle()
            it.themeTopHolder!!.binding
        }
        (top.bannerView.viewPager2.getChildAt(0) as RecyclerView).getChildAt(0).performClick()
        val detail = shadowOf(activity).nextStartedActivity
        assertEquals(ThemeDetailStyle2Activity::class.java.name, detail.component!!.className)
        assertEquals("galaxy", detail.getParcelableExtra<Item>("key_item")!!.key)

        // Each tap first advances the main looper by one second, then clicks the preview and
        // returns the started activity's class name; enabling the keyboard between taps switches
        // setup to tryout.
        val tapPreview = {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            top.KeyboardContainer.performClick()
            shadowOf(activity).nextStartedActivity.component!!.className
        }
        assertEquals(SetupKeyboardActivity::class.java.name, tapPreview())
        enableKeyboard(activity)
        assertEquals(TryoutKeyboardActivity::class.java.name, tapPreview())
    }
}
