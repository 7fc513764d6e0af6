/*
 * Robolectric tests for the DIY theme save page. Each test writes a small PNG to the cache, wraps
 * it in a DiyTheme passed under EXTRA_THEME, and waits until the view model's loading state is
 * COMPLETE before touching the preview. They check that the preview takes the theme's text colour,
 * key alpha and background image, and how the blur and opacity seek bars turn progress into
 * values. They also check that apply goes through keyboard setup before the theme becomes current,
 * and that a locked theme shows the ad unlock button instead of apply.
 */
package com.bralerix.themecreator

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.provider.Settings
import android.view.View
import com.android.inputmethod.latin.setup.SetupKeyboardActivity
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import state.LoadState
import testutil.waitUntil
import theme.ThemeManager
import themesave.DiyCustomTheme
import themesave.DiyTheme
import themesave.DiyThemeSaveViewModelFactory

@RunWith(RobolectricTestRunner::class)
class DiyThemeSaveActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    private fun open(locked: Boolean): DiyThemeSaveActivity {
        val image = File(app.cacheDir, "bg.png")
        image.outputStream().use { Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        // Going by the asserts below, these arguments give opaque red text, key alpha 200 and a
        // starting blur radius of 1. The last argument is the lock flag.
        val theme = DiyTheme("diy_1", "My theme", DiyCustomTheme(1L, true, image.path, 1f, 200, 0xFFFF0000.toInt(), 50, null, locked))
        val intent = Intent(app, DiyThemeSaveActivity::class.java).putExtra(DiyThemeSaveViewModelFactory.EXTRA_THEME, theme)
        val activity = Robolectric.buildActivity(DiyThemeSaveActivity::class.java, intent).setup().get()
        waitUntil { activity.viewModel.loadingState.value == LoadState.COMPLETE }
        return activity
    }

    @Test
    fun previewShowsTheThemeAndTheSeekBarsFollowTheirRules() {
        val activity = open(locked = false)
        val holder = activity.mPreviewHolder
        assertEquals(0xFFFF0000.toInt(), holder.texts[0].currentTextColor)
        assertEquals(200, holder.keys[0].background.alpha)
        assertNotNull(activity.findViewById<android.widget.ImageView>(com.ikeyboard.theme.love.heart.neon.R.id.background)!!.drawable)

        val blur = holder.blurController
        // Blur changes are reported only while a touch is being tracked, so the test starts one
        // first.
        blur.onStartTrackingTouch(blur.seekBar)
        blur.seekBar.progress = 8 // radius 3.0: a step of exactly 2.0 is not reported
        // Progress 8 is 2.0 away from the starting radius 1.0, so blurRadius keeps the last
        // reported value.
        assertEquals(1f, holder.blurRadius)
        blur.seekBar.progress = 9
        // Progress 9 gives 3.25, which is 2.25 away from the reported 1.0, so it is passed on.
        assertEquals(3.25f, holder.blurRadius)
        blur.seekBar.progress = 12
        // Progress 12 gives 4.0, only 0.75 past 3.25, so it is held back.
        assertEquals(3.25f, holder.blurRadius)
        blur.onStopTrackingTouch(blur.seekBar)
        // Ending the touch reports the current radius whatever the size of the step.
        assertEquals(4f, holder.blurRadius)

        val opacity = holder.opacityController.seekBar
        // Progress 300 leaves the key background at alpha 255, the highest alpha. Progress 0 makes
        // the space key fully transparent as well.
        opacity.progress = 300
        assertEquals(255, holder.keys[0].background.alpha)
        opacity.progress = 0
        assertEquals(0, holder.space.background.alpha)
    }

    @Test
    fun applyOpensSetupFirstThenAppliesTheTheme() {
        val activity = open(locked = false)
        activity.binding.tvDiyThemeSaveApply.performClick()
        // Apply first starts SetupKeyboardActivity for a result, with type diy in extra_bundle.
        val setup = shadowOf(activity).nextStartedActivityForResult
        assertEquals(SetupKeyboardActivity::class.java.name, setup.intent.component!!.className)
        assertEquals("diy", setup.intent.getBundleExtra("extra_bundle")!!.getString("type"))

        // This app's LatinIME is enabled and made the default before the OK result arrives. The
        // page then makes diy_1 the current theme and sets applyRequested.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ENABLED_INPUT_METHODS, "${app.packageName}/ime.LatinIME")
        Settings.Secure.putString(app.contentResolver, Settings.Secure.DEFAULT_INPUT_METHOD, "${app.packageName}/ime.LatinIME")
        shadowOf(activity).receiveResult(setup.intent, Activity.RESULT_OK, null)
        assertEquals("diy_1", ThemeManager.Holder.INSTANCE.currentTheme!!.key)
        assertEquals(true, activity.viewModel.applyRequested.value)
    }

    @Test
    fun lockedThemeUnlocksByRewardAdAndCloseFinishes() {
        // A locked theme shows ad unlock in place of apply, and a tap on it swaps the two.
        val activity = open(locked = true)
        assertEquals(View.VISIBLE, activity.binding.tvAdUnlock.visibility)
        assertEquals(View.GONE, activity.binding.tvDiyThemeSaveApply.visibility)
        activity.binding.tvAdUnlock.performClick()
        assertEquals(View.GONE, activity.binding.tvAdUnlock.visibility)
        assertEquals(View.VISIBLE, activity.binding.tvDiyThemeSaveApply.visibility)

        activity.binding.ivDiyThemeSaveClose.performClick()
        assertTrue(activity.isFinishing)
    }
}
