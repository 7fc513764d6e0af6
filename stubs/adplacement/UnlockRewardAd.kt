// Stand-in for the unlock reward ad: a preload fills nothing; a load the user asks for fills on the
// next main-loop turn, and a shown ad completes and rewards (showReward at once).
package adplacement

import ad.RewardAdPlacement
import adcore.AdListener
import android.app.Activity
import android.os.Handler
import android.os.Looper

object UnlockRewardAd : RewardAdPlacement {
    private const val OID = "unlock_reward"
    private val listeners = mutableListOf<AdListener>()
    private var loaded = false

    fun addListener(listener: AdListener) {
        listeners += listener
    }

    fun removeListener(listener: AdListener) {
        listeners -= listener
    }

    fun isLoaded() = loaded

    fun preload(activity: Activity) {}

    fun load(activity: Activity, extra: Any?) {
        Handler(Looper.getMainLooper()).post {
            loaded = true
            listeners.toList().forEach { it.onAdLoaded(OID) }
        }
    }

    fun show(activity: Activity) {
        if (!loaded) return
        loaded = false
        listeners.toList().forEach {
            it.isRewarded = true
            it.onAdClosed(OID)
        }
    }

    fun load(activity: Activity) = preload(activity)

    override fun showReward(activity: Activity, onRewarded: () -> Unit) = onRewarded()
}
