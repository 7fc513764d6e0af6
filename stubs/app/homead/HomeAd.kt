// Stand-in for the app's ad placement: the ad network serves nothing, so preloading fills no slot.
package app.homead

import android.app.Activity

object HomeAd {
    fun preload(activity: Activity) {}
}
