// Stand-in for the app's ad manager: the ad network serves nothing, so the native slot stays
// empty; a reward ad the user asks for completes at once and rewards.
package ads

import android.app.Activity
import android.view.ViewGroup

object AdManager {
    val nativeAd = NativeAd()
    val rewardAd = RewardAd()

    fun load(activity: Activity) {}

    class NativeAd {
        fun show(container: ViewGroup, activity: Activity) {}
    }

    class RewardAd {
        fun show(activity: Activity, onResult: (rewarded: Boolean) -> Unit) = onResult(true)
    }
}
