// Stand-in for the cool-font detail page's banner, native and interstitial ad placements: nothing
// is served, so the banner container stays empty and no interstitial shows.
package adplacement

import ad.NativeAdPlacement
import android.app.Activity
import com.bralerix.plugin.ad.AdContainerView

object DetailBannerAd {
    fun attach(container: AdContainerView, activity: Activity) {}

    fun load(activity: Activity) {}
}

object PageNativeAd : NativeAdPlacement {
    override fun load(activity: Activity) {}
}

object ApplyInterstitialAd : InterstitialPlacement()

object UnlockInterstitialAd : InterstitialPlacement()

object ExitInterstitialAd : InterstitialPlacement()

object TryoutNativeAd {
    fun load(activity: Activity) {}
}

object ResultNativeAd {
    fun load(activity: Activity) {}
}
