/*
 * Robolectric tests of WallpaperHomeFragment hosted in a plain AppCompatActivity. The wallpaper
 * sections come from a content server serving either the stubs/content tree or a temp folder with
 * a hand-written wallpaper/sections.json, with ContentApi.baseUrl pointed at it. The tests read
 * tab titles, the pager position, the category status view, ViewModel observers, "Track" log
 * entries and started activities. Each test starts its own server and stops it in a finally block.
 */
package wallpaper.home

import android.os.Bundle
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import com.bralerix.ui.PartnerWebPageActivity
import com.bralerix.data.model.wallpaper.Wallpaper
import com.bralerix.selledor.AutoWallpaperDetailActivity
import com.bralerix.ui.wallpaper.detail.WallpaperDetailNewActivity
import com.ikeyboard.theme.love.heart.neon.R
import databinding.WallpaperHomeBinding
import java.io.File
import kotlin.io.path.createTempDirectory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import repository.ContentApi
import server.ContentServer
import testutil.startContentServer
import testutil.waitUntil

@RunWith(RobolectricTestRunner::class)
class WallpaperHomeFragmentTest {
    /**
     * JUnit builds a new test instance for each test, so each test gets its own host activity.
     */
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

    /**
     * commitNow attaches the fragment and creates its view before returning, so binding is usable
     * at once.
     */
    private fun open() = WallpaperHomeFragment().also {
        it.arguments = Bundle()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, it).commitNow()
    }

    private val WallpaperHomeFragment.views get() = binding as WallpaperHomeBinding

    /**
     * Reads each tab's text in tab order.
     */
    private fun WallpaperHomeFragment.titles() = views.tabLayout.let { t -> (0 until t.tabCount).map { t.getTabAt(it)!!.text } }

    @Test
    fun showsCategoriesWithDiyThirdSwitchesPagesAndOpensThePartner() {
        val server = startContentServer()
        try {
            val fragment = open()
            // The category is requested before the sections arrive; once they do, the pager is
            // expected to land on Nature at index 3.
            fragment.selectCategory("Nature")
            waitUntil { fragment.views.tabLayout.tabCount == 4 }
            assertEquals(listOf("Hot", "Auto", "DIY", "Nature"), fragment.titles())
            val pager = fragment.views.viewPager2
            waitUntil { pager.currentItem == 3 }
            // Section 8 is expected to move the pager to DIY at index 2, 10 to leave it there, and
            // 3 to move it to index 0. The no-change case idles the looper once instead of
            // waiting.
            fragment.onSectionChanged(8)
            waitUntil { pager.currentItem == 2 }
            fragment.onSectionChanged(10)
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(2, pager.currentItem)
            fragment.onSectionChanged(3)
            waitUntil { pager.currentItem == 0 }

            waitUntil { fragment.views.ivPartnerEntry.isVisible }
            fragment.views.ivPartnerEntry.performClick()
            assertEquals(PartnerWebPageActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        } finally {
            server.stop()
        }
    }

    @Test
    fun emptyAnswerIsAnErrorAndKeepsTheTabs() {
        val root = createTempDirectory().toFile()
        val sections = File(root, "wallpaper/sections.json").apply { parentFile!!.mkdirs() }
        // One section yields two tabs because the fragment adds DIY. The server reads the file on
        // each request, so rewriting it changes the next answer.
        sections.writeText("""[{"key": "hot", "title": "Hot"}]""")
        val server = ContentServer(root).start().also { ContentApi.baseUrl = it.url }
        try {
            val fragment = open()
            waitUntil { fragment.views.tabLayout.tabCount == 2 }
            assertEquals(listOf("Hot", "DIY"), fragment.titles())
            // An empty list counts as a failed load: retry shows the error and the earlier tabs
            // stay.
            sections.writeText("[]")
            val status = fragment.views.categoryStatusView
            status.requireViewById<View>(R.id.status_retry).performClick()
            waitUntil { status.requireViewById<View>(R.id.status_error).visibility == View.VISIBLE }
            assertEquals(listOf("Hot", "DIY"), fragment.titles())
        } finally {
            server.stop()
        }
    }

    @Test
    fun retriedAnswerWithFewerCategoriesReplacesThePagesAndATabIsTrackedOnce() {
        val root = createTempDirectory().toFile()
        val sections = File(root, "wallpaper/sections.json").apply { parentFile!!.mkdirs() }
        // Three sections give four tabs with DIY included, and the pager is then put on the last
        // one, index 3.
        sections.writeText("""[{"key": "hot", "title": "Hot"}, {"key": "new", "title": "New"}, {"key": "love", "title": "Love"}]""")
        val server = ContentServer(root).start().also { ContentApi.baseUrl = it.url }
        try {
            val fragment = open()
            val pager = fragment.views.viewPager2
            waitUntil { fragment.views.tabLayout.tabCount == 4 }
            pager.setCurrentItem(3, false)
            shadowOf(Looper.getMainLooper()).idle()
            sections.writeText("""[{"key": "hot", "title": "Hot"}]""")
            fragment.views.categoryStatusView.requireViewById<View>(R.id.status_retry).performClick()
            waitUntil { fragment.views.tabLayout.tabCount == 2 }
            shadowOf(Looper.getMainLooper()).idle()
            // With two pages left, the current item is expected to clamp to the last one, index 1.
            assertEquals(1, pager.currentItem)
            assertEquals(2, pager.adapter!!.itemCount)
            assertEquals(listOf("Hot", "DIY"), fragment.titles())

            // After the pages are rebuilt, selecting a tab must log exactly one "Track" entry.
            ShadowLog.clear()
            fragment.views.tabLayout.getTabAt(0)!!.select()
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(1, ShadowLog.getLogsForTag("Track").size)
        } finally {
            server.stop()
        }
    }

    @Test
    fun destroyedViewNoLongerObservesTheCategories() {
        val server = startContentServer()
        try {
            val fragment = open()
            waitUntil { fragment.views.tabLayout.tabCount == 4 }
            activity.supportFragmentManager.beginTransaction().detach(fragment).commitNow()
            // Detach destroys the view but keeps the fragment and its ViewModelStore, so this is
            // the model the fragment used. The observers tied to its view are expected to be gone.
            val model = ViewModelProvider(fragment)[HomeWallpaperViewModel::class.java]
            assertFalse(model.categories.hasObservers())
            assertFalse(model.loadState.hasObservers())
        } finally {
            server.stop()
        }
    }

    @Test
    fun pageListsItsWallpapersAndATapOpensTheDetail() {
        val server = startContentServer()
        try {
            val fragment = open()
            waitUntil { fragment.childFragmentManager.findFragmentByTag("f0") != null }
            val list = (fragment.childFragmentManager.findFragmentByTag("f0") as WallpaperCategoryFragment).binding.recyclerView
            // The first page from stubs/content holds three wallpapers; the second row is hot_2,
            // passed to the detail as a parcelable extra.
            waitUntil { list.childCount == 3 }
            list.getChildAt(1).performClick()
            val started = shadowOf(activity).nextStartedActivity
            assertEquals(WallpaperDetailNewActivity::class.java.name, started.component!!.className)
            assertEquals("hot_2", started.getParcelableExtra<Wallpaper>("extra_preview_wallpaper")!!.getKey())

            // Page 1's single item opens AutoWallpaperDetailActivity with the key passed as the
            // request_key string rather than as a Wallpaper.
            fragment.views.viewPager2.currentItem = 1
            waitUntil { fragment.childFragmentManager.findFragmentByTag("f1") != null }
            val autoList = (fragment.childFragmentManager.findFragmentByTag("f1") as WallpaperCategoryFragment).binding.recyclerView
            waitUntil { autoList.childCount == 1 }
            autoList.getChildAt(0).performClick()
            val auto = shadowOf(activity).nextStartedActivity
            assertEquals(AutoWallpaperDetailActivity::class.java.name, auto.component!!.className)
            assertEquals("auto_1", auto.getStringExtra("request_key"))
        } finally {
            server.stop()
        }
    }
}
