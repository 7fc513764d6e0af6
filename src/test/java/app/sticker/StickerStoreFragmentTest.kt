/*
 * Robolectric tests of the sticker store and its pages. Each test builds one activity and adds
 * fragments with commitNow. When a test starts the content server, the server is kept in a field
 * that @After stops. waitUntil polls because pages load asynchronously.
 */
package app.sticker

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.sticker2.StickerAdapter
import com.bralerix.model.Sticker2
import com.bralerix.ui.PartnerWebPageActivity
import com.ikeyboard.theme.love.heart.neon.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import repository.ContentApi
import server.ContentServer
import testutil.startContentServer
import testutil.waitUntil

@RunWith(RobolectricTestRunner::class)
class StickerStoreFragmentTest {
    private var server: ContentServer? = null
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

    @After
    fun stop() {
        server?.stop()
    }

    private fun <F : Fragment> add(fragment: F) = fragment.also {
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, it).commitNow()
    }

    private fun open(): StickerStoreFragment {
        server = startContentServer()
        return add(StickerStoreFragment().apply { arguments = bundleOf("key_source" to "") })
    }

    /**
     * Reads the resource each of the five tab icons was created from, so selection shows as a
     * drawable change.
     */
    private fun StickerStoreFragment.icons() = (0 until 5).map {
        val icon = binding!!.tabLayout.getTabAt(it)!!.customView!!.findViewById<ImageView>(R.id.tabIcon)!!
        shadowOf(icon.drawable).createdFromResId
    }

    /**
     * Selects the page without animation, waits until the child fragment tagged f plus the
     * position has a view, then returns its store list.
     */
    private fun StickerStoreFragment.page(position: Int): RecyclerView {
        binding!!.viewPager2.setCurrentItem(position, false)
        waitUntil { childFragmentManager.findFragmentByTag("f$position")?.view != null }
        return childFragmentManager.findFragmentByTag("f$position")!!.requireView().findViewById(R.id.rvStore)!!
    }

    /**
     * Needs both the expected count and at least one laid-out child, so rows can be read right
     * away.
     */
    private fun RecyclerView.waitForRows(count: Int) = waitUntil { adapter!!.itemCount == count && childCount > 0 }

    @Test
    fun showsFiveTabsWithTheirLabelsAndIcons() {
        val fragment = open()
        val tabs = fragment.binding!!.tabLayout
        val labels = (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.customView!!.findViewById<TextView>(R.id.tabText)!!.text }
        assertEquals(listOf("Cool Fonts", "Stickers", "Text Art", "Sounds", "Text Faces"), labels)
        val d = R.drawable::class.java
        fun ids(vararg names: String) = names.map { d.getField("ic_theme_tab_$it").getInt(null) }
        // Icon ids are found by name through reflection on R.drawable; the first tab starts
        // selected, and selecting the fourth moves the selected icon there.
        assertEquals(ids("zallerio_selected", "sticker_normal", "textart_normal", "sound_normal", "textface_normal"), fragment.icons())
        tabs.getTabAt(3)!!.select()
        assertEquals(ids("zallerio_normal", "sticker_normal", "textart_normal", "sound_selected", "textface_normal"), fragment.icons())
        assertEquals(View.GONE, fragment.binding!!.ivSubscribe.visibility)
    }

    @Test
    fun eachPageListsItsItemsFromTheServer() {
        val fragment = open()
        val firstTitles = mapOf(0 to "Cursive", 2 to "Heart", 3 to "Piano", 4 to "Happy")
        // Expected row counts for pages 0 to 4; the first title is checked only where firstTitles
        // has an entry, so page 1 is skipped.
        listOf(3, 3, 2, 4, 2).forEachIndexed { position, count ->
            val list = fragment.page(position)
            list.waitForRows(count)
            val row = list.findViewHolderForAdapterPosition(0)!!.itemView
            firstTitles[position]?.let { assertEquals(it, row.findViewById<TextView>(R.id.storeTitle)!!.text) }
        }
    }

    @Test
    fun pageShowsTheErrorAndLoadsOnRetry() {
        ContentApi.baseUrl = "http://127.0.0.1:9/"
        // The page fragment is added alone, outside the store's pager.
        val page = add(StickerStorePageFactory(3))
        val status = page.requireView().findViewById<View>(R.id.storeStatus)!!
        // The failing base URL shows the error; after the server starts, retry must fill four rows
        // and hide error and loading.
        waitUntil { status.findViewById<View>(R.id.status_error)!!.visibility == View.VISIBLE }
        server = startContentServer()
        status.findViewById<View>(R.id.status_retry)!!.performClick()
        page.requireView().findViewById<RecyclerView>(R.id.rvStore)!!.waitForRows(4)
        assertEquals(View.GONE, status.findViewById<View>(R.id.status_error)!!.visibility)
        assertEquals(View.GONE, status.findViewById<View>(R.id.status_loading)!!.visibility)
    }

    @Test
    fun childTabCodesOpenTheirPages() {
        val fragment = open()
        // Each pair is a tab code and the page it opens, e.g. code 3 opens page 4 and -1 opens
        // page 0; the selected tab must follow the pager.
        for ((code, position) in listOf(2 to 2, 3 to 4, 4 to 3, 5 to 1, -1 to 0)) {
            fragment.tabIndex = code
            waitUntil { fragment.binding!!.viewPager2.currentItem == position }
            assertEquals(position, fragment.binding!!.tabLayout.selectedTabPosition)
        }
    }

    @Test
    fun stickerLongPressPreviewsTheFullImage() {
        val fragment = open()
        val list = fragment.page(1)
        list.waitForRows(3)
        val page = fragment.childFragmentManager.findFragmentByTag("f1")!!
        // The third pack has no preview: its full image stands in and it takes long presses too
        for ((position, file) in listOf(0 to "sticker_1.png", 2 to "sticker_3.png")) {
            // performLongClick returns true only when a long-click listener handled the press.
            assertEquals(true, list.findViewHolderForAdapterPosition(position)!!.itemView.performLongClick())
            // The preview dialog is added by a fragment transaction, so pending ones run before
            // lookup and again after dismissal.
            page.childFragmentManager.executePendingTransactions()
            val preview = page.childFragmentManager.findFragmentByTag("StickerPreview") as StickerPreviewDialog
            // Its url argument is the server URL plus img/ and the file name.
            assertEquals(server!!.url + "img/$file", preview.requireArguments().getString("url"))
            preview.dismiss()
            page.childFragmentManager.executePendingTransactions()
        }
        // A row rebound to a sticker with no image keeps no long press of the one before
        val adapter = list.adapter as StickerAdapter
        val row = list.findViewHolderForAdapterPosition(0)!!
        adapter.stickers[0] = Sticker2("blank")
        // Calls onBindViewHolder directly so the same holder is rebound without a layout pass.
        adapter.onBindViewHolder(row, 0)
        assertEquals(false, row.itemView.performLongClick())
    }

    @Test
    fun moreAppsOpensThePartnerPage() {
        val fragment = open()
        // More apps opens the partner page titled More apps at the server's moreapps page.
        fragment.binding!!.appMore.performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(PartnerWebPageActivity::class.java.name, intent.component!!.className)
        assertEquals("More apps", intent.getStringExtra("extra_title"))
        assertEquals(server!!.url + "moreapps/index.html", intent.getStringExtra("extra_url"))
    }
}
