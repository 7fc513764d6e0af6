// Stand-in for the app's ad manager: the ad network serves nothing, so the native slot stays
// empty; a reward ad the user asks for completes at once and rewards.
package ads

import adcore.AdLoader
import android.app.Activity
import android.view.ViewGroup

object AdManager : AdLoader {
    val nativeAd = NativeAd()
    val rewardAd = RewardAd()

    override fun load(activity: Activity) {}

    override fun showReward(activity: Activity, onResult: (rewarded: Boolean) -> Unit) = rewardAd.show(activity, onResult)

    class NativeAd {
        fun show(container: ViewGroup, activity: Activity) {}
    }

    class RewardAd {
        fun show(activity: Activity, onResult: (rewarded: Boolean) -> Unit) = onResult(true)
    }
}
