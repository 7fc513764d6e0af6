// Stand-in for the puzzle maker's ad placements (interstitial, banner, exit and unlock ads): nothing is served.
package ads

import adcore.AdPlacement
import android.app.Activity
import android.view.ViewGroup

object InterstitialAds {
    fun show(activity: Activity) {}
}

object DialogHelper {
    fun show(activity: Activity) {}
}

object BannerAds {
    fun showAd(container: ViewGroup, activity: Activity) {}
}

object AdPlacements : AdPlacement {
    override fun load(activity: Activity) {}
}

object UnlockAdPlacements {
    fun load(activity: Activity) {}
}
