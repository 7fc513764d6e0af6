/*
 * Robolectric tests that drive MainActivity through the privacy dialog, tab switching, the
 * keyboard activation bar, notice callback cleanup, a push-opened theme detail and the back-press
 * exchange and redeem dialogs. Most tests call open(), which stores the "isAgree" preference
 * before building the activity, because the privacy dialog appears only when that flag is false. A
 * content server started for each test instance serves remote content. The @After hook stops that
 * server and clears the exchange and privacy dialog fields on the singletons, so one test's dialog
 * state cannot leak into the next. Timed behaviour is stepped by idling the main looper for set
 * durations instead of waiting on a real clock.
 */
package com.bralerix.ui.main

import android.app.Activity
import android.graphics.Color
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import com.bralerix.ui.dialog.appexchange.AppExchangeApply
import kotlinx.coroutines.runBlocking
import android.content.Intent
import android.preference.PreferenceManager
import android.provider.Settings
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import app.home.ActivateSuccessDialogFragment
import com.android.inputmethod.latin.setup.SetupKeyboardActivity
import com.bralerix.ui.themes.detail.style2.ThemeDetailStyle2Activity
import com.ikeyboard.theme.love.heart.neon.R
import exchange.AppExchangeManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import notice.NoticeManager
import privacy.PrivacyDialogHelper
import server.ContentServer
import tab.TabPage
import testutil.startContentServer
import testutil.waitUntil
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * JUnit creates a new instance for each test method, so every test gets its own server, and
     * stop() shuts it down.
     */
    private val server: ContentServer = startContentServer()

    @After
    fun stop() {
        server.stop()
        // These fields belong to singleton objects that outlive the test instance, so a value left
        // by one test could otherwise change what the next test sees.
        AppExchangeManager.shown = false
        PrivacyDialogHelper.dialog = null
    }

    /**
     * android.preference.PreferenceManager is deprecated, which is why the warning is suppressed
     * here.
     */
    @Suppress("DEPRECATION")
    private fun open(intent: Intent = Intent(app, MainActivity::class.java), agreed: Boolean = true): MainActivity {
        // commit() writes synchronously, so the flag is stored before the activity is created and
        // reads it.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("isAgree", agreed).commit()
        // setup() takes the activity through create, start, postCreate, resume and visible before
        // returning it.
        return Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
    }

    /**
     * The !! makes a missing fragment tag fail the test right away.
     */
    private fun MainActivity.page(tag: String) = supportFragmentManager.findFragmentByTag(tag)!!

    @Test
    fun privacyDialogStoresTheAgreement() {
        open(agreed = false)
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        // With the default locale the dialog offers a disagree button, unlike the Korean-region
        // case below.
        assertEquals(View.VISIBLE, dialog.requireViewById<View>(R.id.btn_no).visibility)
        assertTrue(dialog.requireViewById<TextView>(R.id.tv_content).text.contains("Privacy Policy"))
        // Agreeing must both dismiss the dialog and save true under the same "isAgree" key that
        // open() seeds.
        dialog.requireViewById<View>(R.id.btn_agree).performClick()
        assertFalse(dialog.isShowing)
        @Suppress("DEPRECATION")
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("isAgree", false))
    }

    @Test
    @Config(qualifiers = "ko-rKR")
    fun restrictedRegionOffersNoDisagree() {
        open(agreed = false)
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().requireViewById<View>(R.id.btn_no).visibility)
    }

    @Test
    fun tabsAreShownAndHiddenWithTheirChildTab() {
        // This call only seeds the agreement flag; the activity it builds is not used, and the
        // test builds a second one from createIntent.
        open()
        val controller = Robolectric.buildActivity(MainActivity::class.java, MainActivity.createIntent(app, 1, 2)).setup()
        val activity = controller.get()
        val wallpaper = activity.page("WallpaperFragment")
        assertTrue(wallpaper.isVisible)
        // With createIntent(app, 1, 2), the test expects the wallpaper page to be shown, its
        // tabIndex to be 2 and the wallpaper icon to be selected.
        assertEquals(2, (wallpaper as TabPage).tabIndex)
        assertTrue(activity.binding.wallpaperIV.isSelected)
        activity.binding.myAppIV.performClick()
        assertTrue(activity.page("MyFragment").isVisible)
        // Switching tabs hides the earlier fragment instead of removing it, so the same instance
        // is still found by its tag.
        assertTrue(wallpaper.isHidden)
        // newIntent delivers onNewIntent to the running activity instead of creating a new one.
        controller.newIntent(MainActivity.newIntent(activity, 3))
        val sticker = activity.page("StickerStoreFragment")
        assertTrue(sticker.isVisible)
        assertEquals(3, (sticker as TabPage).tabIndex)
        assertTrue(activity.page("KeyboardHomeNewFragment").isHidden)
        // After newIntent(activity, 3), the sticker page holds tabIndex 3, and getCurrentTab() is
        // expected to report 2.
        assertEquals(2, activity.getCurrentTab())
    }

    @Test
    fun activateBarFollowsTheKeyboardSetup() {
        open()
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = controller.get()
        // No input method is enabled yet, so the activation bar is visible.
        assertEquals(View.VISIBLE, activity.binding.flActivate2.visibility)
        // past the tap debounce, counted from the clock's start
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        activity.binding.flActivate2.performClick()
        // The next activity started for a result is recorded, and its intent is reused below to
        // return the result.
        val setup = shadowOf(activity).nextStartedActivityForResult
        assertEquals(SetupKeyboardActivity::class.java.name, setup.intent.component!!.className)

        // Both entries take the package/class form, so listing this app's package as enabled and
        // default makes the keyboard count as set up.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ENABLED_INPUT_METHODS, "${app.packageName}/ime.LatinIME")
        Settings.Secure.putString(app.contentResolver, Settings.Secure.DEFAULT_INPUT_METHOD, "${app.packageName}/ime.LatinIME")
        // receiveResult calls onActivityResult as if the setup screen had returned RESULT_OK.
        shadowOf(activity).receiveResult(setup.intent, Activity.RESULT_OK, null)
        // A pause and resume cycle makes the activity check the keyboard state again, which hides
        // the bar and shows the success dialog.
        controller.pause().resume()
        assertEquals(View.GONE, activity.binding.flActivate2.visibility)
        val success = activity.supportFragmentManager.findFragmentByTag("activate_success") as ActivateSuccessDialogFragment
        assertNotNull(success.dialog)
        // The success dialog is expected to remove itself within this span of looper time.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(2600))
        assertFalse(success.isAdded)
    }

    @Test
    fun closedMainScreenLeavesNoNoticeCallback() {
        // Reflection reads the private callbacks list on the NoticeManager singleton; keeping this
        // list object means later size reads see anything added to it or removed from it.
        val callbacks = NoticeManager::class.java.getDeclaredField("callbacks").apply { isAccessible = true }.get(NoticeManager) as List<*>
        val before = callbacks.size
        // A full create-to-destroy cycle must leave the list at its earlier size, so every
        // callback the screen registers must also be removed.
        Robolectric.buildActivity(MainActivity::class.java).setup().destroy()
        assertEquals(before, callbacks.size)
    }

    @Test
    fun pushOpensTheThemeDetail() {
        // The pub_id, open_page and theme_key extras make the activity start the theme detail page
        // as soon as it is set up.
        val activity = open(Intent(app, MainActivity::class.java).putExtra("pub_id", 7).putExtra("open_page", 5).putExtra("theme_key", "neon_1"))
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(ThemeDetailStyle2Activity::class.java.name, started.component!!.className)
        assertEquals("push", started.getStringExtra("page_name"))
    }

    @Test
    fun backShowsTheExchangeOfferThenTheRedeemDialog() {
        val activity = open()
        activity.onBackPressed()
        // The offer loads asynchronously, so the test polls for the fragment instead of checking
        // right away.
        waitUntil { activity.supportFragmentManager.findFragmentByTag("appExchange") != null }
        val offer = activity.supportFragmentManager.findFragmentByTag("appExchange") as DialogFragment
        assertTrue(offer.requireView().requireViewById<TextView>(R.id.tvTitle1).text.contains("Neon Fonts"))
        // Choosing "later" dismisses the offer, and the next back press is expected to show the
        // redeem dialog instead.
        offer.requireView().requireViewById<View>(R.id.tvLater).performClick()
        activity.onBackPressed()
        waitUntil { activity.supportFragmentManager.findFragmentByTag("redeem") != null }
    }

    @Test
    fun applyOfferShowsItsSecondTitleAndColoursTheAppName() {
        val activity = open()
        // loadDialog suspends, so runBlocking waits for it here; the !! fails the test if no
        // dialog could be built.
        val dialog = runBlocking { AppExchangeManager.loadDialog(activity, AppExchangeApply, "apply") }!!
        dialog.showDialog(activity.supportFragmentManager, "appExchange")
        // Idling runs the pending fragment transaction so the dialog's views exist.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val title = dialog.binding.tvTitle1.text as Spanned
        assertEquals("Get Neon Fonts now", title.toString())
        // single() also requires exactly one colour span on the title.
        assertEquals(Color.parseColor("#FF4D8D"), title.getSpans(0, title.length, ForegroundColorSpan::class.java).single().foregroundColor)
        assertEquals(View.VISIBLE, dialog.binding.tvTitle2.visibility)
        // Idling for one second first moves past the tap debounce, so the close click is not
        // ignored.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        dialog.binding.ivClose.performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertFalse(dialog.isAdded)
    }
}
