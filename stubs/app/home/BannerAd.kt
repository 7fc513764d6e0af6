// Stand-in for the ad network's banner on the My tab: nothing is served, so the container stays empty.
package app.home

import android.app.Activity
import com.bralerix.plugin.ad.AdContainerView

object BannerAd {
    fun load(container: AdContainerView, activity: Activity) {}
}
