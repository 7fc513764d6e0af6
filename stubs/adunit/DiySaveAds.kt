// Stand-in for the DIY save page's ad units: nothing is served, except that a reward ad fills on
// the next main-loop turn and, shown, completes and rewards.
package adunit

import ad.AdListener
import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.widget.FrameLayout

object UnlockRewardAd {
    const val oid = "diy_unlock_reward"
    private val listeners = mutableListOf<AdListener>()
    private var loaded = false

    fun addListener(listener: AdListener) {
        listeners += listener
    }

    fun removeListener(listener: AdListener) {
        listeners -= listener
    }

    fun loadAd(activity: Activity, extra: Any?) {
        Handler(Looper.getMainLooper()).post {
            loaded = true
            listeners.toList().forEach { it.onAdLoaded(oid) }
        }
    }

    fun isAdReady() = loaded

    fun showAd(activity: Activity) {
        loaded = false
        listeners.toList().forEach { it.onAdRewarded(oid) }
    }
}

object CloseInterstitialAd {
    fun loadAd(activity: Activity) {}

    fun showAd(activity: Activity) {}
}

object EnterInterstitialAd {
    fun showAd(activity: Activity) {}
}

object PreloadInterstitialAd {
    fun loadAd(activity: Activity) {}
}

object SaveNativeAd {
    fun showAd(container: FrameLayout, activity: Activity) {}
}
