// Stand-in for the DIY part save page's ad placements: nothing is served, so the banner container stays empty.
package adplacement

import android.app.Activity
import com.bralerix.plugin.ad.AdContainerView

open class LoadOnlyPlacement {
    fun loadAd(activity: Activity) {}
}

class BannerPlacement : LoadOnlyPlacement() {
    fun show(container: AdContainerView, activity: Activity) {}
}

object AdPlacements {
    val banner = BannerPlacement()
}

object InterstitialPlacements {
    val interstitial = LoadOnlyPlacement()
}

object RewardPlacements {
    val reward = LoadOnlyPlacement()
}

object NativePlacements {
    val nativeAd = LoadOnlyPlacement()
}

object ExitPlacements {
    val exit = LoadOnlyPlacement()
}
