// Stand-in for the auto wallpaper and detail screens' ad units: nothing is served, except that a
// reward ad the user asks for is always ready, completes at once and rewards.
package adunit

import adcore.AdCallback
import android.app.Activity
import android.view.ViewGroup

object AutoWallRewardAd {
    private const val OID = "auto_wall_reward"
    private val listeners = mutableListOf<AdCallback>()

    fun addListener(listener: AdCallback) {
        listeners += listener
    }

    fun removeListener(listener: AdCallback) {
        listeners -= listener
    }

    fun isAdReady() = true

    fun load(activity: Activity) {}

    fun show(activity: Activity) {
        listeners.toList().forEach { it.onRewarded(OID) }
        listeners.toList().forEach { it.onClosed(OID) }
    }
}

object AutoWallNativeAd {
    fun showIn(container: ViewGroup, activity: Activity) {}
}

object AutoWallEnterAd {
    fun show(activity: Activity) {}
}

object DetailNativeAd {
    fun load(activity: Activity) {}
}

object DetailInterstitialAd {
    fun load(activity: Activity) {}
}

object ApplyInterstitialAd {
    fun load(activity: Activity) {}
}

object ExitInterstitialAd {
    fun load(activity: Activity) {}
}
