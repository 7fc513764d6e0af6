/*
 * Robolectric tests of the partner entry view model and the reward manager, each run against the
 * local content server that startContentServer starts and finally stops. Suspend loads run under
 * runBlocking. Launches are read from the activity's shadow or a recording launcher, and tracking
 * is read from ShadowLog.
 */
package app.galvedex

import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityOptionsCompat
import com.bralerix.data.model.partner.GalveDexRewardConfig
import com.bralerix.plugin.track.TrackSpec
import com.bralerix.ui.PartnerWebPageActivity
import config.RemoteConfig
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import prefs.HomeViewModel
import repository.ContentApi
import testutil.startContentServer

@RunWith(RobolectricTestRunner::class)
class GalvedexTest {

    @Test
    fun partnerConfigPerEntryType() = runBlocking {
        val server = startContentServer()
        try {
            // With both configs on, loadConfig succeeds for entry types 1 and 3 and fails for 2
            // and 4.
            RemoteConfig.values["galvedex_theme_config"] = "1"
            RemoteConfig.values["galvedex_config"] = "1"
            assertTrue(GalvedexViewModel(1).loadConfig())
            assertFalse(GalvedexViewModel(2).loadConfig())
            assertTrue(GalvedexViewModel(3).loadConfig())
            assertFalse(GalvedexViewModel(4).loadConfig())
            // Redirecting the base URL to a local port where the request fails makes type 3 fail
            // as well.
            ContentApi.baseUrl = "http://127.0.0.1:9/"
            assertFalse(GalvedexViewModel(3).loadConfig())
        } finally {
            RemoteConfig.values["galvedex_config"] = "0"
            server.stop()
        }
    }

    @Test
    fun entryClickOpensThePartnerPageAndLogsIt() {
        val server = startContentServer()
        try {
            val model = GalvedexViewModel(1)
            // The entry is loaded before the click, and the opened page's URL and title are then
            // checked against the server's offer.
            runBlocking { model.loadEntry() }
            assertNotNull(model.entryResult.value)
            val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
            model.openGalvedexEntry(activity, "keyboard", TrackSpec())
            val intent = shadowOf(activity).nextStartedActivity
            assertEquals(PartnerWebPageActivity::class.java.name, intent.component!!.className)
            assertEquals("${server.url}partner/offer.html", intent.getStringExtra("extra_url"))
            assertEquals("Partner offers", intent.getStringExtra("extra_title"))
            // The click is also logged under the Track tag with page_name keyboard.
            assertTrue(ShadowLog.getLogsForTag("Track").any { "galvedex_enter click {page_name=keyboard}" in it.msg })
        } finally {
            server.stop()
        }
    }

    @Test
    fun rewardPageOpensForAResultWithTheConfiguredTime() {
        val server = startContentServer()
        try {
            // Fetching the reward config first gives the values checked below: request 2, a reward
            // time of 15 and a 30000 ms timeout.
            runBlocking { GalvedexRewardManager.fetchRewardConfig(true) }
            val launched = mutableListOf<Intent>()
            // Records each launched intent instead of starting anything; getContract throws if it
            // is ever called.
            val launcher = object : ActivityResultLauncher<Intent>() {
                override fun launch(input: Intent, options: ActivityOptionsCompat?) {
                    launched += input
                }

                override fun unregister() {}

                override fun getContract(): ActivityResultContract<Intent, *> = throw UnsupportedOperationException()
            }
            val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
            GalvedexRewardManager.openGalvedexPage(activity, launcher, TrackSpec())
            val intent = launched.single()
            assertEquals(2, intent.getIntExtra("request", 0))
            assertEquals(15, intent.getIntExtra("galvedex_reward_time", 0))
            assertEquals(30000L, GalvedexRewardManager.getTimeout())
        } finally {
            server.stop()
        }
    }

    @Test
    fun rewardCountStartsAgainOnANewDay() {
        // A disabled config clears the count and its day, so the next reward starts a new day
        GalvedexRewardManager.rewardConfig.value = GalveDexRewardConfig(enable = false)
        GalvedexRewardManager.recordReward()
        GalvedexRewardManager.rewardConfig.value = GalveDexRewardConfig(enable = true)
        // before bounds the new day's stored time from below.
        val before = System.currentTimeMillis()
        GalvedexRewardManager.recordReward()
        GalvedexRewardManager.recordReward()
        // The pref holds the day's time and the count joined by an underscore, such as <time>_2
        // after two rewards.
        val (time, count) = HomeViewModel.getString("pref_galvedex_reward").split("_")
        assertEquals("2", count)
        assertTrue(time.toLong() >= before)
    }
}
