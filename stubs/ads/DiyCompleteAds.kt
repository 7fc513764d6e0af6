// Stand-in for the DIY complete page's ads: the native and interstitial slots serve nothing; the unlock
// reward ad (named TrackSpecIntentHelper by the app) fills on the next main-loop turn after a load, and a
// shown ad completes and rewards.
package ads

import adcore.RewardAdStandIn
import android.app.Activity
import android.content.Context
import com.bralerix.plugin.ad.AdContainerView

object TrackSpecIntentHelper : RewardAdStandIn("diy_unlock_reward") {
    fun load(context: Context) = fill()
}

object CompleteNativeAd {
    val loader = NativeLoader()
}

object PreviewNativeAd {
    val loader = NativeLoader()
}

class NativeLoader {
    fun attach(container: AdContainerView, activity: Activity) {}

    fun load(activity: Activity) {}
}

object SaveInterstitialAd {
    fun show(activity: Activity) {}

    fun load(activity: Activity) {}
}

object UnlockInterstitialAd {
    fun load(activity: Activity) {}
}

object ApplyInterstitialAd {
    fun load(activity: Activity) {}
}
