// Stand-in for the ad network's page preload: nothing is served.
package adpreload

import android.app.Activity

object PreloadAd {
    fun loadAd(activity: Activity) {}
}
