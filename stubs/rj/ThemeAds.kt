// Stand-in for the theme ad units the DIY editor preloads: the ad network serves nothing.
package rj

import android.app.Activity

object ThemeNativeAd {
    fun preload(activity: Activity) {}
}

object ThemeInterstitialAd {
    fun preload(activity: Activity) {}
}

object ThemeRewardAd {
    fun preload(activity: Activity) {}
}
