// Stand-in for the detail pages' interstitial and native ad placements: nothing is served, so no
// interstitial shows and the native container stays empty.
package adplacement

import android.app.Activity
import com.bralerix.plugin.ad.AdContainerView

open class InterstitialPlacement {
    fun preload(activity: Activity) {}

    fun show(activity: Activity) {}

    fun load(activity: Activity) {}
}

object EnterInterstitialAd : InterstitialPlacement()

object BackInterstitialAd : InterstitialPlacement()

object ResumeInterstitialAd : InterstitialPlacement()

object DownloadInterstitialAd : InterstitialPlacement()

object DetailNativeAd {
    fun show(container: AdContainerView, activity: Activity) {}
}
