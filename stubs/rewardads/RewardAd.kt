// Stand-in for the theme pack unlock reward ad: a shown ad always completes and rewards.
package rewardads

import android.app.Activity

object RewardAd {
    fun load(activity: Activity) {}

    fun show(activity: Activity?, onRewarded: () -> Unit) = onRewarded()
}
