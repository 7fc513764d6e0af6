// Stand-in for the app's ad placement: the ad network serves nothing, so preloading fills no slot.
package app.pagead

import android.app.Activity

object PageSecondaryAd {
    fun preload(activity: Activity) {}
}
