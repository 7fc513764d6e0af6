/*
 * Drives the theme pack unlock panel through Robolectric: each test opens ThemePackActivity for
 * the "neon_love" pack against a local content server, waits until the panel fragment shows three
 * rows, and then clicks rows and buttons or calls the panel's show and hide methods directly.
 * setUp must start the server before it refreshes LocalThemeManager's shared instance, so every
 * test starts from freshly loaded local theme state. Because most UI changes are posted to the
 * main looper, the tests idle the looper for one simulated second before they read rows or
 * translations.
 */
package com.bralerix.ui.themes.group

import android.app.WallpaperManager
import android.os.Looper
import android.view.View
import androidx.lifecycle.ViewModelProvider
import app.ralvetra.unlock.RalveTraUnlockFragment
import com.bralerix.service.PackThemeDownloadService
import com.bralerix.ui.themes.group.keyboard.KeyboardThemeViewModel
import com.ikeyboard.theme.love.heart.neon.R
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.ContentServer
import testutil.startContentServer
import testutil.waitUntil
import themedata.LocalThemeManager
import util.DensityUtils

@RunWith(RobolectricTestRunner::class)
class ThemePackUnlockPanelTest {
    private lateinit var server: ContentServer
    /**
     * A getter rather than a stored value, so it returns the application of the environment the
     * current test runs in.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        server = startContentServer()
        LocalThemeManager.Holder.instance.refresh()
    }

    @After
    fun tearDown() = server.stop()

    /**
     * Returns the activity together with the single unlock fragment; single() fails the test if
     * the activity holds none or more than one.
     */
    private fun open(): Pair<ThemePackActivity, RalveTraUnlockFragment> {
        val activity = Robolectric.buildActivity(ThemePackActivity::class.java, ThemePackActivity.newIntent(app, "neon_love", "home_feed")).setup().get()
        waitUntil { activity.supportFragmentManager.fragments.isNotEmpty() }
        val panel = activity.supportFragmentManager.fragments.filterIsInstance<RalveTraUnlockFragment>().single()
        // Three rows means the pack content has arrived from the server, so later position lookups
        // have holders to find.
        waitUntil { panel.binding.rvPack.childCount == 3 }
        return activity to panel
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    /**
     * Idles first so that pending clicks and rebinds have landed; the !! fails fast if the
     * position is not laid out.
     */
    private fun row(panel: RalveTraUnlockFragment, position: Int): View {
        idle()
        return panel.binding.rvPack.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /**
     * Reads visibility of a child by id, throwing if the row layout has no such view.
     */
    private fun View.shown(id: Int) = findViewById<View>(id)!!.visibility == View.VISIBLE

    /**
     * Checks that the hide animation still reaches the full offset after the fragment's view has
     * been destroyed and rebuilt.
     */
    @Test
    fun rebuiltPanelSlidesOut() {
        val (activity, panel) = open()
        panel.hideBottomPanel()
        idle()
        panel.updateUnlockUi(true)
        idle()
        val fm = activity.supportFragmentManager
        // Detaching and then attaching again recreates the fragment view, so the final hide runs
        // on a new binding.
        fm.beginTransaction().detach(panel).commitNow()
        fm.beginTransaction().attach(panel).commitNow()
        idle()
        panel.hideBottomPanel()
        idle()
        // The expected translation is the 255 dp slide distance converted to pixels at the test
        // density.
        assertEquals(DensityUtils.dpToPx(255), panel.binding.panel.translationY)
    }

    @Test
    fun panelUnlocksEachPartSelectsItAndAppliesThePack() {
        val (activity, panel) = open()
        assertTrue(row(panel, 1).shown(R.id.cardUnSelect))
        assertTrue(row(panel, 1).shown(R.id.llUnSelectUnlock))

        // Clicking a locked row selects it: the unselected card swaps for the selected card, an
        // apply area appears and the unlock controls show.
        row(panel, 1).performClick()
        idle()
        assertTrue(row(panel, 1).shown(R.id.cardSelect))
        assertTrue(row(panel, 1).shown(R.id.llSelectApply))
        assertEquals(View.VISIBLE, panel.binding.unlockGroup.visibility)

        row(panel, 0).performClick()
        // Robolectric only records started services, so the test builds the download service from
        // the recorded intent and runs one start command by hand.
        val download = shadowOf(app).nextStartedService
        Robolectric.buildService(PackThemeDownloadService::class.java, download).create().startCommand(0, 1)
        waitUntil { row(panel, 0).shown(R.id.llSelectApply) }
        // Once row 0 is downloaded and selected, row 1 drops back to its unselected look, so only
        // one row is selected at a time.
        assertTrue(row(panel, 1).shown(R.id.cardUnSelect))
        row(panel, 2).performClick()
        idle()
        assertTrue(row(panel, 2).shown(R.id.cardSelect))
        assertEquals(View.GONE, panel.binding.unlockGroup.visibility)
        assertEquals(View.VISIBLE, panel.binding.lockGroup.visibility)

        idle()
        // Apply hides the button behind a progress bar until the work ends and starts no other
        // activity; it sets both the home screen and lock screen wallpapers, which the shadow
        // WallpaperManager records by flag.
        panel.binding.tvApply.performClick()
        assertEquals(View.VISIBLE, panel.binding.applyProgressBar.root.visibility)
        assertEquals(View.GONE, panel.binding.tvApply.visibility)
        waitUntil { panel.binding.tvApply.visibility == View.VISIBLE }
        assertEquals(View.GONE, panel.binding.applyProgressBar.root.visibility)
        assertNull(shadowOf(activity).nextStartedActivity)
        val wallpapers = shadowOf(WallpaperManager.getInstance(app))
        assertNotNull(wallpapers.getBitmap(WallpaperManager.FLAG_SYSTEM))
        assertNotNull(wallpapers.getBitmap(WallpaperManager.FLAG_LOCK))
    }

    @Test
    fun hidingThenShowingLeavesThePanelInPlace() {
        val (activity, panel) = open()
        // Takes the view model scoped to the activity, so the panel and the test share one
        // instance.
        val keyboard = ViewModelProvider(activity).get(KeyboardThemeViewModel::class.java)
        // Seeds a state of 4 so that the later value of 1 can only have come from the hide call.
        keyboard.mutableButtonStateData.value = 4
        panel.hideBottomPanel()
        idle()
        assertEquals(1, keyboard.buttonStateData.value)
        // Hiding may move either the inner panel or the root, so the test checks the sum of both
        // offsets.
        assertTrue(panel.binding.panel.translationY + panel.binding.root.translationY > 0f)
        panel.updateUnlockUi(true)
        idle()
        // Showing again must put both views back to zero, and not only the one that was moved.
        assertEquals(0f, panel.binding.panel.translationY)
        assertEquals(0f, panel.binding.root.translationY)
    }
}
