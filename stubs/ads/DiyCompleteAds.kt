// Stand-in for the DIY complete page's ads: the native and interstitial slots serve nothing; the unlock
// reward ad (named TrackSpecIntentHelper by the app) fills on the next main-loop turn after a load, and a
// shown ad completes and rewards.
package ads

import adcore.AdListener
import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.bralerix.plugin.ad.AdContainerView

object TrackSpecIntentHelper {
    private const val OID = "diy_unlock_reward"
    private val listeners = mutableListOf<AdListener>()
    private var loaded = false

    fun addListener(listener: AdListener) {
        listeners += listener
    }

    fun removeListener(listener: AdListener) {
        listeners -= listener
    }

    fun load(context: Context) {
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
