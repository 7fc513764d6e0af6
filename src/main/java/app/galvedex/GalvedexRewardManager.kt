/*
 * Keeps the GalveDex reward and timeout configs in LiveData, along with a per-day reward counter
 * that is saved through HomeViewModel. The object's init restores the counter from the stored
 * string and resets it to zero when the saved time falls on an earlier day. recordReward repeats
 * that day check before each increment and writes the pair back. fetchRewardConfig has to run
 * before the other members do anything useful. recordReward resets when rewardConfig is absent or
 * disabled, and openGalvedexPage, getTimeout and isTimeoutEnabled read timeoutConfig, falling back
 * to doing nothing, 0 or false.
 */
package app.galvedex

import android.app.Activity
import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import androidx.lifecycle.MutableLiveData
import com.ikeyboard.theme.love.heart.neon.R
import com.bralerix.data.model.partner.GalveDexRewardConfig
import com.bralerix.data.model.partner.GalveDexRewardTimeoutConfig
import com.bralerix.plugin.track.TrackSpec
import com.bralerix.ui.PartnerWebPageActivity
import java.util.Calendar
import java.util.Date
import prefs.HomeViewModel
import repository.RewardConfigSource
import track.TrackSpecIntentHelper
import tracking.TrackSpecLogger

/**
 * Holds the GalveDex configs and a per-day reward count, saved in "pref_galvedex_reward" as
 * "<lastResetTime>_<rewardCount>".
 */
object GalvedexRewardManager {
    val rewardConfig = MutableLiveData<GalveDexRewardConfig>()
    val timeoutConfig = MutableLiveData<GalveDexRewardTimeoutConfig>()

    /**
     * Epoch millis of the day the count belongs to; a value of 0 puts it at the epoch, so the next
     * isNewDay check reports a new day.
     */
    private var lastResetTime = 0L
    private var rewardCount = 0

    init {
        // Stored as "<lastResetTime>_<rewardCount>"
        val parts = HomeViewModel.getString("pref_galvedex_reward").split("_")
        // A stored value without exactly one underscore, such as a pref that was never written,
        // starts a fresh count from now.
        if (parts.size != 2) {
            lastResetTime = System.currentTimeMillis()
            rewardCount = 0
        } else {
            // A parse failure is swallowed: if the time parses but the count does not, the parsed
            // time is kept with a count of 0.
            try {
                parts.getOrNull(0)?.let { lastResetTime = it.toLong() }
                parts.getOrNull(1)?.let { rewardCount = it.toInt() }
            } catch (e: Exception) {
            }
        }

        // Start a new count when the saved time is not from today
        val currentTimeMillis = System.currentTimeMillis()
        if (isNewDay(currentTimeMillis)) {
            rewardCount = 0
            lastResetTime = currentTimeMillis
            // Only this rollover is written back here; a restored value from today is left as
            // stored.
            HomeViewModel.putString("pref_galvedex_reward", "${lastResetTime}_${rewardCount}")
        }
    }

    /**
     * Compares year and day of year in the default time zone, so 23:59 and 00:01 of the next day
     * count as different days, while two times on the same calendar day do not.
     */
    private fun isNewDay(currentTimeMillis: Long): Boolean {
        val nowCalendar = Calendar.getInstance().apply { time = Date(currentTimeMillis) }
        val lastResetCalendar = Calendar.getInstance().apply { time = Date(lastResetTime) }
        return nowCalendar.get(Calendar.YEAR) != lastResetCalendar.get(Calendar.YEAR) ||
            nowCalendar.get(Calendar.DAY_OF_YEAR) != lastResetCalendar.get(Calendar.DAY_OF_YEAR)
    }

    /**
     * Both fetches run in the caller's coroutine context and one after the other, so the timeout
     * fetch waits for the reward fetch.
     */
    suspend fun fetchRewardConfig(forced: Boolean) {
        // Each config is fetched only when it is missing, unless forced. The value must be set on
        // the main thread.
        if (forced || rewardConfig.value == null) {
            rewardConfig.value = RewardConfigSource.fetchRewardConfig()
        }
        if (forced || timeoutConfig.value == null) {
            timeoutConfig.value = RewardConfigSource.fetchTimeoutConfig()
        }
    }

    fun recordReward() {
        val config = rewardConfig.value
        // With no config or a disabled one, the count and time are cleared in memory only and the
        // stored pref keeps its old value; lastResetTime 0 then makes the next enabled call start
        // a new day.
        if (config == null || !config.enable) {
            rewardCount = 0
            lastResetTime = 0L
            return
        }

        val currentTimeMillis = System.currentTimeMillis()
        if (isNewDay(currentTimeMillis)) {
            rewardCount = 0
            lastResetTime = currentTimeMillis
        }

        // The count is saved after the increment, so the stored count is the real one.
        rewardCount++
        HomeViewModel.putString("pref_galvedex_reward", "${lastResetTime}_${rewardCount}")
        // Near the Int limit, clearing lastResetTime makes the next recordReward see a new day and
        // restart from 0 before incrementing, so the count ends at 1.
        if (rewardCount + 1 >= Int.MAX_VALUE) {
            lastResetTime = 0L
        }
    }

    /**
     * Nothing is launched or logged unless the timeout config, its link and a launcher are all
     * present; the page is given the config's duration.
     */
    fun openGalvedexPage(context: Activity, launcher: ActivityResultLauncher<Intent>?, spec: TrackSpec) {
        val config = timeoutConfig.value ?: return
        val link = config.link ?: return
        if (launcher == null) {
            return
        }

        val title = context.getString(R.string.web_title_galvedex)
        val intent =
            PartnerWebPageActivity.createIntent(context, title, link, config.duration)
        intent.putExtra("request", 2)
        launcher.launch(intent)

        // The click is logged only after the launch call, with each of the spec's extras added to
        // the helper built from the context.
        TrackSpecIntentHelper
            .fromContext(context)
            .apply { spec.extras.forEach { add(it.key, it.value) } }
            .let { TrackSpecLogger.log("galvedex_enter", "click", it) }
    }

    /**
     * Both getters read the fetched timeout config and fall back to 0 and false before it exists.
     */
    fun getTimeout(): Long {
        val config = timeoutConfig.value
        return config?.timeout ?: 0L
    }

    fun isTimeoutEnabled(): Boolean {
        val config = timeoutConfig.value
        return config?.enable ?: false
    }
}
