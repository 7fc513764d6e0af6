/*
 * Robolectric tests for the settings list of AppSettingsActivity: which rows appear, what each row
 * opens, and how the keyboard setup state, subscription and consent change that. open() launches
 * through the public start() helper, takes the recorded intent, and waits until the adapter holds
 * the expected number of rows. It then measures and lays out the list so view holders exist for
 * clicks. click() finds the first row with a given type code, clicks its view and returns whatever
 * activity was started next, or null. The @After hook puts the shared subscription, consent and
 * keyboard status singletons back to their defaults.
 */
package com.bralerix.ui.settings

import android.content.Intent
import android.provider.Settings
import android.widget.ImageButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.settings.SettingsAdapter
import com.android.inputmethod.latin.setup.SetupKeyboardActivity
import com.bralerix.ui.LanguageChooserActivity
import com.bralerix.ui.SettingsActivity
import com.ikeyboard.theme.love.heart.neon.R
import consent.ConsentManager
import keyboard.KeyboardStatus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import subscribe.SubscribeState
import testutil.waitUntil

@RunWith(RobolectricTestRunner::class)
class AppSettingsActivityTest {

    private val app = RuntimeEnvironment.getApplication()

    @After
    fun reset() {
        // These singletons hold state shared across tests, and some tests below change all three.
        SubscribeState.subscribed.value = false
        ConsentManager.instance.privacyOptionsRequired = false
        KeyboardStatus.settingsReady = true
    }

    private fun open(rows: Int): AppSettingsActivity {
        // Under Robolectric, start() only records the intent, so it is read back with
        // nextStartedActivity.
        AppSettingsActivity.start(app)
        val intent = shadowOf(app).nextStartedActivity
        val activity = Robolectric.buildActivity(AppSettingsActivity::class.java, intent).setup().get()
        // If the adapter never reaches the expected row count, this wait fails the test instead of
        // an assertion.
        waitUntil { list(activity).adapter!!.itemCount == rows }
        // A RecyclerView creates child views only after measure and layout; measure(0, 0) passes
        // unspecified specs, and the 1080 by 1920 frame is large enough for every row to be bound.
        list(activity).apply { measure(0, 0); layout(0, 0, 1080, 1920) }
        return activity
    }

    private fun list(activity: AppSettingsActivity): RecyclerView = activity.binding.recyclerList1

    private fun titles(activity: AppSettingsActivity) = (list(activity).adapter as SettingsAdapter).items.map { it.title }

    private fun click(activity: AppSettingsActivity, type: Int): Intent? {
        // indexOfFirst returns -1 when no row has this type, and the view holder lookup then
        // returns null, so the !! fails the test.
        val position = (list(activity).adapter as SettingsAdapter).items.indexOfFirst { it.type == type }
        list(activity).findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        // The result is null when the click started nothing, which the toast test relies on.
        return shadowOf(activity).nextStartedActivity
    }

    private fun keyboardReady(ready: Boolean) {
        // Only the ready case uses this app's package, so with false the device keyboard belongs
        // to another package.
        val id = if (ready) "${app.packageName}/.Ime" else "other.ime/.Ime"
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ENABLED_INPUT_METHODS, id)
        Settings.Secure.putString(app.contentResolver, Settings.Secure.DEFAULT_INPUT_METHOD, id)
    }

    @Test
    fun startShowsRowsAndBackFinishes() {
        val activity = open(6)
        assertEquals(listOf("Personal dictionary", "Language", "Preferences", "Feedback", "About", "Share"), titles(activity))
        assertEquals("Personal dictionary", list(activity).getChildAt(0).findViewById<TextView>(R.id.nameTV)!!.text)
        val toolbar = activity.binding.toolBar
        (0 until toolbar.childCount).map { toolbar.getChildAt(it) }.first { it is ImageButton }.performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun subscriberGetsSubscriptionRow() {
        SubscribeState.subscribed.value = true
        // A subscriber gets a seventh row, type 15, added at the end.
        val activity = open(7)
        assertEquals("Subscription", titles(activity).last())
        val intent = click(activity, 15)!!
        assertEquals("https://play.google.com/store/account/subscriptions", intent.dataString)
    }

    @Test
    fun rowsOpenTheirScreens() {
        keyboardReady(true)
        val activity = open(6)
        // Type codes traced by this test: 1 is the dictionary, 3 the language, 5 the preferences,
        // 6 the feedback mail, 9 the about page and 11 share.
        assertEquals("android.settings.USER_DICTIONARY_SETTINGS", click(activity, 1)!!.action)
        assertEquals(LanguageChooserActivity::class.java.name, click(activity, 3)!!.component!!.className)
        assertEquals(SettingsActivity::class.java.name, click(activity, 5)!!.component!!.className)
        val mail = click(activity, 6)!!
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        assertEquals("mailto:feedback@example.com", mail.dataString)
        assertEquals("Feedback", mail.getStringExtra(Intent.EXTRA_SUBJECT))
        assertEquals(AboutActivity::class.java.name, click(activity, 9)!!.component!!.className)
        val chooser = click(activity, 11)!!
        // Share is wrapped in a chooser, with the real send intent carried in EXTRA_INTENT.
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(
            "Try Keyboard Themes, keyboard themes for you:\nhttps://play.google.com/store/apps/details?id=${app.packageName}",
            share.getStringExtra(Intent.EXTRA_TEXT)
        )
    }

    @Test
    fun keyboardRowsOpenSetupFirstWhileKeyboardIsNotSelected() {
        keyboardReady(false)
        val activity = open(6)
        // While another keyboard is selected, each keyboard-related row opens setup first and tags
        // the bundle with source "settings"; the about row (type 9) is not affected.
        for (type in listOf(1, 3, 5)) {
            val intent = click(activity, type)!!
            assertEquals(SetupKeyboardActivity::class.java.name, intent.component!!.className)
            assertEquals("settings", intent.getBundleExtra("extra_bundle")!!.getString("source"))
        }
        assertEquals(AboutActivity::class.java.name, click(activity, 9)!!.component!!.className)
    }

    @Test
    fun preferencesShowToastWhenKeyboardSettingsAreNotReady() {
        keyboardReady(true)
        KeyboardStatus.settingsReady = false
        val activity = open(6)
        // The preferences row starts nothing when the keyboard settings are not ready, and shows a
        // toast instead.
        assertEquals(null, click(activity, 5))
        assertEquals(app.getString(R.string.setting_load_failed), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun consentRowIsAddedOnceAndOpensPrivacyForm() {
        // With privacy options required, the consent row makes seven rows from the start.
        ConsentManager.instance.privacyOptionsRequired = true
        val activity = open(7)
        // Reporting consent again must not add a second consent row, so the count stays at 7.
        activity.onUserConsentStatus(true)
        assertEquals(listOf("Share", "User consent"), titles(activity).takeLast(2))
        assertEquals(7, list(activity).adapter!!.itemCount)
        // The list is laid out again so the consent row has a bound view holder before it is
        // clicked.
        list(activity).apply { measure(0, 0); layout(0, 0, 1080, 1920) }
        // Type 14 is the consent row, and it opens the privacy form as a dialog.
        click(activity, 14)
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
    }
}
