// Stand-in for the DIY preview's ad unit: the ad network serves nothing.
package adunit

import android.app.Activity

object PreviewAd {
    fun load(activity: Activity) {}
}
