/*
 * Robolectric tests for the theme detail page: opening it from a feed card, downloading through
 * PackThemeDownloadService and its broadcasts, failure handling, reward unlocks, applying through
 * the tryout screen, and the related-themes grid. Each test starts a content server and refreshes
 * LocalThemeManager, so the page sees the pack files on disk as they are when the test begins.
 * Every activity built by open() is recorded in `opened` and destroyed in tearDown. Robolectric
 * only records started services, so runDownloadService takes the recorded intent and runs the
 * service by hand before the test waits for the page to react.
 */
package com.bralerix.ui.themes.detail

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import app.store.adapter.ThemePageAdapter
import com.bralerix.data.model.NativeAdItem
import com.bralerix.data.model.ThemePageItem
import com.bralerix.model.app.Item
import com.bralerix.service.PackThemeDownloadService
import com.bralerix.ui.themes.detail.style2.ThemeDetailStyle2Activity
import com.bralerix.ui.tryout.TryoutKeyboardActivity
import com.ikeyboard.theme.love.heart.neon.R
import download.DownloadTracker
import home.HomeFragment
import java.io.File
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import server.ContentServer
import testutil.startContentServer
import testutil.waitUntil
import theme.ThemeManager
import themedata.LocalThemeManager

@RunWith(RobolectricTestRunner::class)
class ThemeDetailTest {
    private lateinit var server: ContentServer
    /**
     * This flag tracks whether the server is still running, so tearDown does not stop one that a
     * failure test already stopped.
     */
    private var serverUp = false
    private val opened = mutableListOf<ActivityController<*>>()
    /**
     * A getter reads the current application on every access instead of keeping one instance.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        server = startContentServer()
        serverUp = true
        LocalThemeManager.Holder.instance.refresh()
    }

    @After
    fun tearDown() {
        if (serverUp) server.stop()
        // Destroyed pages leave the ad and broadcast listeners they registered
        opened.forEach { it.destroy() }
    }

    private fun open(intent: Intent): ThemeDetailStyle2Activity {
        // The controller is kept so tearDown can destroy the page, and so a test can send it a new
        // intent later.
        val activity = Robolectric.buildActivity(ThemeDetailStyle2Activity::class.java, intent).setup().also { opened += it }.get()
        // The page loads asynchronously; both the name and the related list must be filled before
        // a test may use them.
        waitUntil { activity.binding.tvName.text.isNotEmpty() && activity.binding.recyclerList.adapter!!.itemCount > 0 }
        return activity
    }

    private fun open(key: String) = open(Intent(app, ThemeDetailStyle2Activity::class.java).putExtra("key", key))

    // Past the click debounce window of the app's tap handler
    private fun tap(view: View) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        view.performClick()
    }

    private fun runDownloadService(): Intent {
        // nextStartedService takes the recorded intent off the queue, so each download intent can
        // be run only once.
        val started = shadowOf(app).nextStartedService
        // create() and then startCommand with flags 0 and start id 1 run the service's start path;
        // the tests wait afterwards for the download's results.
        Robolectric.buildService(PackThemeDownloadService::class.java, started).create().startCommand(0, 1)
        return started
    }

    @Test
    fun feedCardOpensTheDetailOfThatThemeFromTheServer() {
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val fragment = HomeFragment.newInstance("new")
        // commitNow attaches the fragment synchronously, so its view exists before the wait
        // starts.
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        // refreshIb is filled from the server asynchronously, so the test waits for at least one
        // item.
        waitUntil { fragment.refreshIb!!.itemCount > 0 }
        // The fragment's root view is the RecyclerView itself.
        val list = fragment.requireView() as androidx.recyclerview.widget.RecyclerView
        // Other kinds of feed items are skipped; the first theme card is the one that gets
        // clicked.
        val position = fragment.refreshIb!!.items.indexOfFirst { it is ThemePageItem }
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()

        val intent = shadowOf(host).nextStartedActivity
        val activity = open(intent)
        assertEquals("Ocean", activity.binding.tvName.text)
        // This theme has no pack on disk, so the page shows the download description and a visible
        // Download button.
        assertEquals(app.getString(R.string.download_theme_description), activity.binding.tvThemeStatus.text)
        assertEquals(app.getString(R.string.download), activity.binding.tvAction.text)
        assertEquals(View.VISIBLE, activity.binding.tvAction.visibility)
    }

    @Test
    fun downloadFollowsTheBroadcastsToApply() {
        val item = Item().apply { key = "galaxy" }
        val activity = open(ThemeDetailIntents.create(app, item, 7))
        tap(activity.binding.tvAction)
        // The package name is the key with a fixed prefix, so "galaxy" becomes
        // "com.ikeyboard.theme.galaxy".
        val pkg = "com.ikeyboard.theme.galaxy"
        assertTrue(DownloadTracker.getInstance().isDownloading(pkg))

        val started = runDownloadService()
        // The service is sent the server URL plus "theme/pack/" plus the key and ".zip".
        assertEquals(server.url + "theme/pack/galaxy.zip", started.getStringExtra("url"))
        // The button changes to Apply only after the service's broadcasts reach the page.
        waitUntil { activity.binding.tvAction.text == app.getString(R.string.action_apply_title) }
        assertEquals(100, activity.binding.pbDownloadPercent.progress)
        assertTrue(LocalThemeManager.Holder.instance.packFile(pkg).length() > 0)
        assertTrue(LocalThemeManager.Holder.instance.isDownloaded(pkg))
        assertFalse(DownloadTracker.getInstance().isDownloading(pkg))
        assertEquals(View.GONE, activity.binding.flDownload.visibility)
    }

    @Test
    fun failedDownloadTellsAndOffersTheDownloadAgain() {
        val activity = open("neon_heart")
        tap(activity.binding.tvAction)
        // The server is stopped before the service runs, so the fetch fails.
        server.stop()
        serverUp = false
        runDownloadService()
        waitUntil { ShadowToast.getTextOfLatestToast() == app.getString(R.string.download_failed) }
        assertEquals(app.getString(R.string.download), activity.binding.tvAction.text)
        assertEquals(View.VISIBLE, activity.binding.tvAction.visibility)
        // A failed download must leave no pack file behind.
        assertFalse(LocalThemeManager.Holder.instance.packFile("com.ikeyboard.theme.neon_heart").exists())
        val dialog = activity.supportFragmentManager.findFragmentByTag("DownloadDialog") as DownloadDialog
        assertEquals(app.getString(R.string.download_failed), dialog.requireView().findViewById<TextView>(R.id.tvDialogTitle)!!.text)
    }

    @Test
    fun rewardUnlockStartsTheDownloadInTheSameDialog() {
        val activity = open("love_pink")
        // This theme starts locked, so only the unlock button is offered.
        assertEquals(View.VISIBLE, activity.binding.btnUnlock.visibility)
        assertEquals(View.GONE, activity.binding.tvAction.visibility)
        tap(activity.binding.btnUnlock)
        // Idling commits the transaction that shows the download dialog.
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = activity.supportFragmentManager.findFragmentByTag("DownloadDialog") as DownloadDialog
        dialog.requireView().findViewById<Button>(R.id.btnDialogAction)!!.performClick()

        // peekNextStartedService waits without taking the intent, which is read on the next line.
        waitUntil { shadowOf(app).peekNextStartedService() != null }
        assertEquals(server.url + "theme/pack/love_pink.zip", shadowOf(app).nextStartedService.getStringExtra("url"))
        assertEquals(app.getString(R.string.unlock_keyboard_successfully), activity.binding.tvThemeStatus.text)
        // The unlock reuses the dialog that is already shown, which changes its title to
        // downloading, instead of adding a second dialog.
        assertEquals(1, activity.supportFragmentManager.fragments.count { it is DownloadDialog })
        assertEquals(app.getString(R.string.theme_downloading), dialog.requireView().findViewById<TextView>(R.id.tvDialogTitle)!!.text)
    }

    @Test
    fun rewardUnlockStaysWithItsTheme() {
        val activity = open("love_pink")
        tap(activity.binding.btnUnlock)
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = activity.supportFragmentManager.findFragmentByTag("DownloadDialog") as DownloadDialog
        dialog.requireView().findViewById<Button>(R.id.btnDialogAction)!!.performClick()
        waitUntil { activity.binding.tvThemeStatus.text == app.getString(R.string.unlock_keyboard_successfully) }

        // Position 2 of the related list is expected to be the "Sunset" theme.
        activity.binding.recyclerList.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        // The started detail intent goes back to the same activity through its own controller, so
        // the page must reload for the new theme in place.
        opened.last().newIntent(shadowOf(activity).nextStartedActivity)
        waitUntil { activity.binding.tvName.text == "Sunset" }
        // The unlock of the earlier theme must not carry over: the new theme shows the unlock
        // button again.
        assertTrue(activity.binding.btnUnlock.isShown)
        assertEquals(View.GONE, activity.binding.tvAction.visibility)
    }

    @Test
    fun applyMakesTheAppliedThemeCurrent() {
        val pkg = "com.ikeyboard.theme.forest"
        // The stub pack is copied to the path where LocalThemeManager looks for it, overwriting
        // any file there, and refresh() makes it count as downloaded.
        File("stubs/content/theme/pack/forest.zip").copyTo(LocalThemeManager.Holder.instance.packFile(pkg), true)
        LocalThemeManager.Holder.instance.refresh()
        val activity = open("forest")
        tap(activity.binding.tvAction)

        // The test expects the current theme to change only once the tryout activity it started
        // has been set up.
        Robolectric.buildActivity(TryoutKeyboardActivity::class.java, shadowOf(activity).nextStartedActivity).setup()
        val theme = ThemeManager.Holder.instance.currentTheme!!
        assertEquals("Forest", theme.name)
        assertEquals(pkg, theme.key)
    }

    @Test
    fun applyOpensTheTryoutAndCloses() {
        val pkg = "com.ikeyboard.theme.forest"
        // Any non-empty file at the pack path is enough for the page to offer Apply.
        LocalThemeManager.Holder.instance.packFile(pkg).writeText("pack")
        LocalThemeManager.Holder.instance.refresh()
        val activity = open(
            Intent(app, ThemeDetailStyle2Activity::class.java)
                .putExtra("key", "forest").putExtra("package_name", pkg).putExtra("key_source", "home_feed")
        )
        assertEquals(app.getString(R.string.action_apply_title), activity.binding.tvAction.text)
        tap(activity.binding.tvAction)

        val tryout = shadowOf(activity).nextStartedActivity
        assertEquals(TryoutKeyboardActivity::class.java.name, tryout.component!!.className)
        // The tryout intent carries type 3 together with this package and the source that was
        // passed in.
        assertEquals(3, tryout.getIntExtra("key_tryout_type", 0))
        assertEquals(pkg, tryout.getStringExtra("key_package_name"))
        assertEquals("home_feed", tryout.getStringExtra("key_source"))
        // The detail page finishes after it starts the tryout.
        assertTrue(activity.isFinishing)
    }

    @Test
    fun moreThemesTapOpensThatTheme() {
        val activity = open("sunset")
        val list = activity.binding.recyclerList
        assertEquals(5, list.adapter!!.itemCount)
        // The click happens before the list is changed, so position 1 is still the "love_pink"
        // theme checked below.
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val lookup = (list.layoutManager as GridLayoutManager).spanSizeLookup
        (list.adapter as ThemePageAdapter).items.add(4, NativeAdItem(null))
        assertEquals(listOf(1, 2), listOf(lookup.getSpanSize(0), lookup.getSpanSize(4)))

        val next = shadowOf(activity).nextStartedActivity
        assertEquals(ThemeDetailStyle2Activity::class.java.name, next.component!!.className)
        assertEquals("love_pink", next.getParcelableExtra<Item>("key_item")!!.key)
        assertEquals("theme_detail_feed", next.getStringExtra("key_source"))
    }
}
