// Stand-in for the theme pack and text-art pages' apply and unlock interstitial ads: nothing is served.
package ads

import android.app.Activity

object ApplyAd {
    fun load(activity: Activity) {}
}

object UnlockAd {
    fun load(activity: Activity) {}

    val Britenix = Placement()
    val TextArt = Placement()
    val Quote = Placement()

    class Placement {
        fun show(activity: Activity) {}

        fun load(activity: Activity) {}

        fun isReady() = false
    }
}
