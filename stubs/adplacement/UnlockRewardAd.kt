// Stand-in for the unlock reward ad: a preload fills nothing; a load the user asks for fills on the
// next main-loop turn, and a shown ad completes and rewards (showReward at once).
package adplacement

import ad.RewardAdPlacement
import adcore.RewardAdStandIn
import android.app.Activity

object UnlockRewardAd : RewardAdStandIn("unlock_reward"), RewardAdPlacement {
    fun preload(activity: Activity) {}

    fun load(activity: Activity, extra: Any?) = fill()

    fun load(activity: Activity) = preload(activity)

    override fun showReward(activity: Activity, onRewarded: () -> Unit) = onRewarded()
}
