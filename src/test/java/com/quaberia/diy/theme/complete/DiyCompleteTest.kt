/*
 * Exercises the theme completion and part-save screens under Robolectric, passing them their theme
 * through the shared DataHolder cache. Each test puts a DiyCompleteTheme under a cache key, builds
 * the activity, clicks its action button, then checks the outcome on disk, in the ThemeManager
 * holder's current theme, in the activity that was started or in a toast. reset clears both the
 * cache and the current theme before each test, so a theme applied by one test cannot satisfy a
 * later test's appliedTheme check.
 */
package com.quaberia.diy.theme.complete

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Looper
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.bralerix.model.CustomTheme2
import com.ikeyboard.theme.love.heart.neon.R
import com.kika.kikaguide.moduleBussiness.Lock
import com.quaberia.diy.theme.complete.model.DiyCompleteTheme
import holder.DataHolder
import java.io.File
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
import org.robolectric.shadows.ShadowToast
import testutil.waitUntil
import theme.ThemeManager
import themedata.CustomCurrentTheme

@RunWith(RobolectricTestRunner::class)
class DiyCompleteTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Carries the two values the tests look for later: red key text and a key border opacity of
     * 200.
     */
    private val theme = CustomTheme2().apply {
        textColor = Color.RED
        keyBorderOpacity = 200
    }
    private val item = DiyCompleteTheme().apply {
        theme = this@DiyCompleteTest.theme
        // The 4x4 bitmap gives the save a background image to write as background.png.
        imageBitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)
    }

    @Before
    fun reset() {
        DataHolder.cache.clear()
        ThemeManager.Holder.INSTANCE.currentTheme = null
    }

    /**
     * The item is cached before buildActivity(...).setup() runs the lifecycle, so it is in place
     * when the screen starts.
     */
    private fun openComplete(): DiyThemeCompleteActivity {
        DataHolder.put("key_custom_theme", item)
        return Robolectric.buildActivity(DiyThemeCompleteActivity::class.java).setup().get()
    }

    /**
     * Null when nothing is applied or when the current theme is not a CustomCurrentTheme, because
     * the as? cast returns null instead of throwing.
     */
    private fun appliedTheme() = (ThemeManager.Holder.INSTANCE.currentTheme as? CustomCurrentTheme)?.theme

    @Test
    fun completePageShowsStoredThemeAndSaveWritesAndAppliesIt() {
        val activity = openComplete()
        assertEquals(Color.RED, activity.binding.keyboardView.keyTextViews[0].currentTextColor)
        activity.binding.btnAction.performClick()
        // The test polls for the finish, then reads the applied theme and the files under
        // filesDir/diy/<key>.
        waitUntil { activity.isFinishing }
        assertEquals(theme.key, appliedTheme()!!.key)
        val dir = File(app.filesDir, "diy/${theme.key}")
        // This is a substring match, so it relies on the JSON having no space around the colon.
        assertTrue(File(dir, "theme.json").readText().contains("\"keyBorderOpacity\":200"))
        assertEquals(theme.imagePath, File(dir, "background.png").path)
    }

    @Test
    fun rewardUnlocksOneLockedPartAndTheRestGoesToPartSave() {
        // Two parts are locked behind VIDEO; the reward unlocks only one of them, and the other
        // sends the user on to the part-save screen.
        item.lockGroup.setButtonLock(Lock.VIDEO)
        item.lockGroup.setFontLock(Lock.VIDEO)
        val activity = openComplete()
        activity.binding.btnAction.performClick()
        // Runs the committed transaction now, so the DownloadDialog tag can be found at once.
        activity.supportFragmentManager.executePendingTransactions()
        assertTrue(activity.supportFragmentManager.findFragmentByTag("DownloadDialog") != null)
        // The unlock and the start of DiyPartSaveActivity are expected only after the main looper
        // has run its posted work.
        shadowOf(Looper.getMainLooper()).idle()
        val viewModel = ViewModelProvider(activity).get(DiyCompleteViewModel::class.java)
        assertEquals(setOf("1"), viewModel.unlockedTypes)
        assertEquals(listOf(true, false), viewModel.unlockItems.value!!.map { it.hasUnlocked })
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(DiyPartSaveActivity::class.java.name, started.component!!.className)
        // The part-save screen reads its item from the key_save_part entry, and this string is
        // checked exactly.
        assertEquals("0,1,2,4", DataHolder.get<DiyCompleteTheme>("key_save_part", null, false)!!.unlockedTypes)
        assertEquals(null, appliedTheme())
    }

    @Test
    fun saveErrorShowsMessageAndButtonAgain() {
        // A plain file at filesDir/diy stops the save from making its folder there, which forces
        // the error path.
        File(app.filesDir, "diy").writeText("not a folder")
        val activity = openComplete()
        activity.binding.btnAction.performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(app.getString(R.string.error_custom_theme_save), ShadowToast.getTextOfLatestToast())
        // After the failure the button is shown again and the progress bar is hidden, so the user
        // can try again.
        assertEquals(View.VISIBLE, activity.binding.btnAction.visibility)
        assertEquals(View.GONE, activity.binding.progressBar.root.visibility)
        assertFalse(activity.isFinishing)
        assertEquals(null, appliedTheme())
    }

    @Test
    fun partSaveKeepsUnlockedPartsAndFinishesWithBroadcast() {
        var finishSent = false
        // Registered before the activity is built, so the finish broadcast cannot arrive before
        // there is a receiver.
        LocalBroadcastManager.getInstance(app).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                finishSent = true
            }
        }, IntentFilter("action_finish_diy_event"))
        // With unlockedTypes "0,1", the screen shows white key text instead of the item's red, and
        // the saved theme keeps that white text together with border opacity 200.
        item.unlockedTypes = "0,1"
        DataHolder.put("key_save_part", item)
        val activity = Robolectric.buildActivity(DiyPartSaveActivity::class.java).setup().get()
        assertEquals(Color.WHITE, activity.binding.keyboardView.keyTextViews[0].currentTextColor)
        activity.binding.btnSaveNow.performClick()
        waitUntil { activity.isFinishing }
        assertTrue(finishSent)
        val saved = appliedTheme()!!
        assertEquals(theme.key, saved.key)
        assertEquals(Color.WHITE, saved.textColor)
        assertEquals(200, saved.keyBorderOpacity)
        assertTrue(File(saved.imagePath!!).exists())
    }
}
