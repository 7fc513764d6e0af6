// Stand-in for the theme pages' interstitial ad: nothing is served, so nothing shows.
package themeads

import android.app.Activity

object InterstitialAdManager {
    fun show(activity: Activity) {}

    fun preload(activity: Activity) {}
}
