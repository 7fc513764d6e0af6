// Stand-in for the theme pack page's apply and unlock interstitial ads: nothing is served.
package ads

import android.app.Activity

object ApplyAd {
    fun load(activity: Activity) {}
}

object UnlockAd {
    fun load(activity: Activity) {}
}
