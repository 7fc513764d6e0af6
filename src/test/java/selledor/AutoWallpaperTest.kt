/*
 * Tests the auto wallpaper detail screen and its settings dialog against a local content server:
 * loading a set by request key, the error and retry path, reward unlocks, the conditions for
 * Start, stored settings and the alarm that changes the wallpaper. open starts
 * AutoWallpaperDetailActivity with request_key and key_name extras. openLoaded then waits until
 * Start shows, which the tests take as the set having loaded. openSettings goes one step further
 * and opens the setAsKey settings fragment.
 */
package selledor

import android.app.AlarmManager
import android.app.WallpaperManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.isVisible
import com.bralerix.selledor.AutoWallpaperDetailActivity
import com.bralerix.selledor.SelleDorStore
import com.ikeyboard.theme.love.heart.neon.R
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlarmManager
import repository.ContentApi
import testutil.startContentServer
import testutil.waitUntil
import wallpaperdetail.UnlockRecordStore

@RunWith(RobolectricTestRunner::class)
class AutoWallpaperTest {
    /**
     * Started per test instance and stopped after each test.
     */
    private val server = startContentServer()
    private val app get() = RuntimeEnvironment.getApplication()

    @After
    fun stop() = server.stop()

    private fun open(key: String?): AutoWallpaperDetailActivity {
        val intent = Intent(app, AutoWallpaperDetailActivity::class.java)
            .putExtra("request_key", key).putExtra("key_name", "Sky set")
        return Robolectric.buildActivity(AutoWallpaperDetailActivity::class.java, intent).setup().get()
    }

    private fun openLoaded(key: String) = open(key).also { a -> waitUntil { a.binding.tvStart.isVisible } }

    private fun openSettings(): SelleDorSettingsFragment {
        // Exact alarms must be allowed, or Start opens the system permission screen instead of the
        // dialog.
        ShadowAlarmManager.setCanScheduleExactAlarms(true)
        val activity = openLoaded("auto_1")
        activity.binding.tvStart.performClick()
        waitUntil { activity.supportFragmentManager.findFragmentByTag("setAsKey")?.view != null }
        return activity.supportFragmentManager.findFragmentByTag("setAsKey") as SelleDorSettingsFragment
    }

    // Taps come a second apart, as the dialog drops quick repeats
    private fun pick(anchor: View, name: String) {
        // The clock moves ahead a second before the anchor is clicked. The click opens a popup,
        // and the entry whose text equals name is clicked; first throws if no entry matches.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        anchor.performClick()
        val menu = shadowOf(app).latestPopupWindow.contentView as ViewGroup
        (0 until menu.childCount).map { menu.getChildAt(it) as TextView }.first { it.text == name }.performClick()
    }

    @Test
    fun finishesAtOnceWithoutRequestKey() {
        assertTrue(open(null).isFinishing)
    }

    @Test
    fun loadsTheSetAfterAnErrorAndRetry() {
        val url = ContentApi.baseUrl
        // Nothing is expected to listen on port 1 of the loopback address, so the first load fails
        // and the error view shows.
        ContentApi.baseUrl = "http://127.0.0.1:1/"
        val activity = open("auto_1")
        val error = activity.binding.statusPage.requireViewById<View>(R.id.status_error)
        waitUntil { error.isVisible }
        assertFalse(activity.binding.tvStart.isVisible)
        // The real URL is restored before Retry, so the second load reaches the server.
        ContentApi.baseUrl = url
        activity.binding.statusPage.requireViewById<View>(R.id.status_retry).performClick()
        waitUntil { activity.binding.tvStart.isVisible }
        assertFalse(error.isVisible)
        assertEquals("Sky set", activity.binding.tvTitle.text)
        assertEquals(3, activity.adapter.realItemCount())
        // With 1 of the 3 items counted, Start is dimmed to 0.5 alpha.
        assertEquals("Start (1/3)", activity.binding.tvStart.text)
        assertEquals(0.5f, activity.binding.tvStart.alpha)
    }

    @Test
    fun rewardUnlocksTheItemAndTheCountFollows() {
        val activity = openLoaded("auto_1")
        val item = activity.adapter.data[1]
        // Clicking the second item goes through the reward; the test waits until UnlockRecordStore
        // has recorded it for this wallpaper.
        activity.adapter.itemListener!!.onItemClick(item)
        waitUntil { UnlockRecordStore.isUnlocked(activity.viewModel.wallpaper.value!!, item) }
        assertTrue(item.isUnlocked && item.isSelect && !item.isLoading)
        // One more item moves the count from 1/3 to 2/3 and brings Start to full alpha.
        assertEquals("Start (2/3)", activity.binding.tvStart.text)
        assertEquals(1f, activity.binding.tvStart.alpha)

        val dialog = SelleDorUnlockFragment()
        dialog.show(activity.supportFragmentManager, "unlock")
        waitUntil { dialog.view != null }
        // The unlock dialog lists the 2 counted items, hides its selection tip and shows Start at
        // full alpha.
        assertEquals(2, (dialog.viewBinding!!.rvWall.adapter as adapters.AutoWallAdapter).itemCount)
        assertFalse(dialog.viewBinding!!.llSelectTip.isVisible)
        assertEquals(1f, dialog.viewBinding!!.tvStart.alpha)
    }

    @Test
    fun startNeedsTwoItemsThenTheAlarmPermission() {
        ShadowAlarmManager.setCanScheduleExactAlarms(true)
        // auto_2 does not have enough items, so Start opens no settings dialog.
        val single = openLoaded("auto_2")
        single.binding.tvStart.performClick()
        assertNull(single.supportFragmentManager.findFragmentByTag("setAsKey"))

        // With exact alarms refused, Start sends the user to the exact alarm permission screen
        // instead.
        ShadowAlarmManager.setCanScheduleExactAlarms(false)
        val activity = openLoaded("auto_1")
        activity.binding.tvStart.performClick()
        assertEquals(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM, shadowOf(activity).nextStartedActivity.action)
        assertNull(activity.supportFragmentManager.findFragmentByTag("setAsKey"))
    }

    @Test
    fun settingsSaveOnlyWhenChangedAndTimeChoicesExcludeEachOther() {
        val dialog = openSettings()
        val views = dialog.viewBinding!!
        // Start with nothing changed does not enable the feature, and the button stays dimmed.
        views.tvStart.performClick()
        assertFalse(SelleDorStore.isEnabled())
        assertEquals(0.5f, views.tvStart.alpha)

        // Picking a time makes Start active. The two kinds of time exclude each other: picking one
        // resets the other to Off.
        pick(views.llIntervalTimeChoice, "30 min")
        assertEquals(1f, views.tvStart.alpha)
        pick(views.llSpecificTimeChoice, "08:00")
        assertEquals("Off", views.tvIntervalTime.text)
        pick(views.llIntervalTimeChoice, "1 hour")
        assertEquals("Off", views.tvSpecificTime.text)
        views.ivPhoneUnlock.performClick()
        assertTrue(views.ivPhoneUnlock.isSelected)
        views.tvStart.performClick()
        assertTrue(SelleDorStore.isEnabled())
        // The stored setting keeps the last interval picked and the phone unlock switch.
        val stored = SelleDorStore.readSetting()
        assertEquals("1 hour", stored.intervalName)
        assertTrue(stored.phoneUnlockEnable)
    }

    @Test
    fun enablingSchedulesAnAlarmWhoseChangeSetsAWallpaper() {
        val dialog = openSettings()
        pick(dialog.viewBinding!!.llIntervalTimeChoice, "30 min")
        val before = System.currentTimeMillis()
        dialog.viewBinding!!.tvStart.performClick()
        val alarms = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager)
        val alarm = alarms.peekNextScheduledAlarm()!!
        // The trigger must fall between 30 and 31 minutes after the time read before the click,
        // that is 1,800,000 to 1,860,000 ms later.
        assertTrue(alarm.triggerAtTime - before in 30 * 60_000L..31 * 60_000L)

        // Sending the alarm's PendingIntent by hand must set the home wallpaper, and another alarm
        // stays scheduled afterwards.
        alarm.operation!!.send()
        val wallpapers = shadowOf(WallpaperManager.getInstance(app))
        waitUntil { wallpapers.getBitmap(WallpaperManager.FLAG_SYSTEM) != null }
        assertNotNull(alarms.peekNextScheduledAlarm())
    }
}
