/*
 * Tests CreateThemeActivity, the DIY keyboard theme editor, whose five tab pages each list one
 * kind of resource loaded from a local content server. Every page fragment and the preview
 * fragment share one activity-scoped DiyViewModel: choosing an item in a page downloads or builds
 * the resource, writes it into customTheme, marks that tab in tabFinishMap and updates the live
 * preview. The Next button walks the tabs by that map and, once all five are done, stores the
 * theme in DataHolder and opens the complete page. The activity is built during construction, so
 * every test starts with a fresh editor, and stop() destroys it before it stops the server.
 */
package com.quaberia.diy

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.os.SystemClock
import android.view.ContextThemeWrapper
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.feed.HomeAdapter
import com.bralerix.data.model.ThemeTopItem
import com.bralerix.plugin.track.TrackSpec
import com.bralerix.ui.main.home2.data.HomeBannerData
import com.ikeyboard.theme.love.heart.neon.R
import com.kika.kikaguide.moduleBussiness.Lock
import com.kika.kikaguide.moduleBussiness.sound.model.Sound
import com.quaberia.diy.theme.res.effect.ButtonEffectItem
import com.quaberia.diy.theme.res.sound.model.DiySoundItem
import com.quaberia.diy.theme.complete.DiyThemeCompleteActivity
import com.quaberia.diy.theme.complete.model.DiyCompleteTheme
import com.quaberia.diy.theme.create.CreateThemeActivity
import holder.DataHolder
import java.io.File
import java.time.Duration
import jc.DiyResPageFragment
import jc.DiyViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import testutil.startContentServer
import testutil.waitUntil
import theme.preview.ThemePreviewFragment

@RunWith(RobolectricTestRunner::class)
class CreateThemeTest {
    private val server = startContentServer()
    private val app = RuntimeEnvironment.getApplication()
    private val controller = Robolectric.buildActivity(
        CreateThemeActivity::class.java,
        CreateThemeActivity.createIntent(app, TrackSpec(), false)
    ).setup()
    private val activity = controller.get()
    private val binding = activity.binding
    /**
     * A getter so that every read goes to ViewModelProvider; it returns the same activity-scoped
     * instance the fragments use.
     */
    private val viewModel get() = ViewModelProvider(activity).get(DiyViewModel::class.java)

    @After
    fun stop() {
        controller.destroy()
        server.stop()
    }

    /**
     * Switches tabs without animation and waits for the fragment whose "tab" argument matches to
     * have a view and a non-empty list. It then measures and lays out the list at 1000 by 1000 px,
     * because view holders only exist for laid-out rows.
     */
    private fun page(tab: Int): RecyclerView {
        binding.viewPager.setCurrentItem(tab, false)
        waitUntil {
            val page = activity.supportFragmentManager.fragments.filterIsInstance<DiyResPageFragment>()
                .firstOrNull { it.requireArguments().getInt("tab") == tab && it.view != null }
            (page?.binding?.rvList?.adapter?.itemCount ?: 0) > 0
        }
        val list = activity.supportFragmentManager.fragments.filterIsInstance<DiyResPageFragment>()
            .first { it.requireArguments().getInt("tab") == tab }.binding.rvList
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1000, 1000)
        return list
    }

    // The preview button takes single clicks only, and the test clock starts near zero
    private fun openPreview(): ThemePreviewFragment {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        binding.ivPreview.performClick()
        // Clicking the preview button adds a ThemePreviewFragment; single() fails if it is absent
        // or present twice.
        return activity.supportFragmentManager.fragments.filterIsInstance<ThemePreviewFragment>().single()
    }

    private fun choose(tab: Int, index: Int) = page(tab).findViewHolderForAdapterPosition(index)!!.itemView.performClick()

    @Test
    fun resourcesLoadIntoTheirTabs() {
        assertEquals(5, binding.tabLayout.tabCount)
        // Item counts per tab, from tab 0 to tab 4, as served by the content server.
        assertEquals(listOf(3, 3, 2, 3, 2), (0 until 5).map { page(it).adapter!!.itemCount })
    }

    @Test
    fun aChoiceChangesThePreviewThroughTheSharedViewModel() {
        // Opens the preview by hand after loading tab 3, so the key views are captured before the
        // choice is made.
        val keys = page(3).let {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            binding.ivPreview.performClick()
            activity.supportFragmentManager.fragments.filterIsInstance<ThemePreviewFragment>().single().binding.kbLayout.keyTextViews
        }
        assertEquals(View.VISIBLE, binding.flPreviewContent.visibility)
        val before = keys[0].typeface
        choose(3, 0)
        // The font loads asynchronously; a change of typeface on the first key shows the preview
        // picked up the new font.
        waitUntil { keys[0].typeface != before }
        assertTrue(viewModel.tabFinishMap[3] == true)
        // A chosen font is saved to disk, and customTheme records its path.
        assertTrue(File(viewModel.customTheme.fontPath!!).length() > 0)
    }

    @Test
    fun draggingTheBlurSliderBlursThePreviewAndTheTheme() {
        // A background must be chosen first, since the blur slider acts on the current keyboard
        // background.
        choose(0, 0)
        waitUntil { viewModel.kbBackground.value != null }
        val bar = openPreview().binding.diyBlurLayout.seekBar
        shadowOf(Looper.getMainLooper()).idle()
        val y = bar.height / 2f
        val time = SystemClock.uptimeMillis()
        // Presses at the left edge, drags to the middle and releases there, which moves the seek
        // bar to about half its range.
        listOf(MotionEvent.ACTION_DOWN to 0f, MotionEvent.ACTION_MOVE to bar.width / 2f, MotionEvent.ACTION_UP to bar.width / 2f)
            .forEach { (action, x) -> bar.dispatchTouchEvent(MotionEvent.obtain(time, time, action, x, y, 0)) }
        assertTrue(viewModel.customTheme.blur > 0)
        // The blurred background must be a new bitmap, so the unblurred source image stays
        // unchanged.
        assertNotSame(viewModel.imageBitmap, viewModel.kbBackground.value)
    }

    @Test
    fun aNewStyleButtonPutsItsOwnPictureUnderTheLabels() {
        val label = openPreview().binding.kbLayout.keyTextViews[0]
        val key = label.parent as View
        // Item 2 on tab 1 is a button style whose picture is drawn as a bitmap behind each key
        // label.
        choose(1, 2)
        waitUntil { key.background is BitmapDrawable }
        // Samples one pixel inside the key picture against the expected opaque colour, and checks
        // that the label text turns white.
        assertEquals(0xFF546E7A.toInt(), (key.background as BitmapDrawable).bitmap.getPixel(48, 48))
        assertEquals(Color.WHITE, label.currentTextColor)
    }

    @Test
    fun nextWalksToTheFirstUnfinishedTabThenToTheCompletePage() {
        // With no tab finished, each Next press moves one tab forward, so four presses go from tab
        // 0 to tab 4.
        repeat(4) { binding.llNext.performClick() }
        assertEquals(4, binding.viewPager.currentItem)
        choose(1, 0)
        binding.viewPager.setCurrentItem(4, false)
        binding.llNext.performClick()
        // From the last tab, Next goes back to the first unfinished tab, which is tab 0 here,
        // since tab 1 is done.
        assertEquals(0, binding.viewPager.currentItem)
        choose(0, 0)
        choose(2, 0)
        choose(3, 0)
        choose(4, 0)
        waitUntil { (0 until 5).all { viewModel.tabFinishMap[it] == true } }
        binding.llNext.performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(DiyThemeCompleteActivity::class.java.name, started.component!!.className)
        // The complete page gets its theme through DataHolder under "key_custom_theme", and it is
        // the same instance the view model holds.
        val stored = DataHolder.get<DiyCompleteTheme>("key_custom_theme", null, false)!!
        assertSame(viewModel.customTheme, stored.theme)
    }

    // The page is left and dropped before the main thread hears that the file is in
    @Test
    fun aBackgroundReachesTheEditorAfterItsPageIsGone() {
        choose(0, 1)
        // Moving to tab 2 and then tab 4, with a layout pass after each move, makes the pager drop
        // the tab 0 fragment while the download is still running.
        listOf(2, 4).forEach {
            binding.viewPager.setCurrentItem(it, false)
            binding.viewPager.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY))
            binding.viewPager.layout(0, 0, 1000, 1000)
        }
        assertTrue(activity.supportFragmentManager.fragments.filterIsInstance<DiyResPageFragment>().none { it.requireArguments().getInt("tab") == 0 })
        // The tab is still marked done after its fragment is gone, so the result is handled by the
        // shared view model and not by the page.
        waitUntil { viewModel.tabFinishMap[0] == true }
        assertTrue(File(viewModel.customTheme.originalImagePath!!).length() > 0)
    }

    @Test
    fun defaultOrFailedChoicesLeaveTheirTabsUndone() {
        // A null button, a default effect and a sound of type 1 named "Sound Off" count as no
        // choice, so their tabs stay unfinished.
        activity.onButtonSelected(null)
        activity.onEffectSelected(ButtonEffectItem())
        activity.onSoundSelected(DiySoundItem(Sound().apply { type = 1; name = "Sound Off" }, Lock(0)))
        val backgrounds = page(0)
        // Stopping the server before the click makes the background download fail.
        server.stop()
        backgrounds.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        // Real time passes so the background thread can fail; then switching tabs and idling runs
        // whatever it posted to the main thread.
        Thread.sleep(500)
        binding.viewPager.setCurrentItem(1, false)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(emptyList<Int>(), viewModel.tabFinishMap.filterValues { it }.keys.toList())
        assertEquals(null, viewModel.kbBackground.value)
    }

    @Test
    fun homeFeedDiyEntryOpensTheEditor() {
        // The home adapter inflates AppCompat views, so it needs a context with an AppCompat
        // theme.
        val context = ContextThemeWrapper(app, R.style.Theme_AppCompat_Light_NoActionBar)
        val adapter = HomeAdapter(context)
        val list = RecyclerView(context).also {
            it.layoutManager = LinearLayoutManager(context)
            it.adapter = adapter
        }
        adapter.setItems(listOf(ThemeTopItem(HomeBannerData(3, arrayListOf()), emptyList())))
        // A layout pass creates the top holder; the idle then lets its setup finish before the
        // click.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1000, 2000)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // The holder is reached through the adapter's themeTopHolder field, and the test fails if
        // that is still null.
        adapter.themeTopHolder!!.binding.flDiy.performClick()
        val started = shadowOf(app).nextStartedActivity
        assertEquals(CreateThemeActivity::class.java.name, started.component!!.className)
    }

    @Test
    fun backWithoutChangesFinishes() {
        activity.onBackPressedDispatcher.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun finishBroadcastClosesTheEditor() {
        LocalBroadcastManager.getInstance(app).sendBroadcast(Intent("action_finish_diy_event"))
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun backWithChangesShowsTheExitDialog() {
        choose(1, 0)
        // Once a choice is made, Back asks for confirmation instead of finishing.
        activity.onBackPressedDispatcher.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(activity.isFinishing)
        val dialog = activity.supportFragmentManager.findFragmentByTag("ExitDialog") as DialogFragment
        (dialog.dialog as AlertDialog).getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.isFinishing)
    }
}
