// Stand-in for the ad network's detail-page placements: nothing is served, so the container stays
// empty and no full-screen ad shows.
package xj

import android.app.Activity
import com.bralerix.plugin.ad.AdContainerView

class DetailContainerAd private constructor() {
    fun loadInto(container: AdContainerView, activity: Activity) {}

    companion object {
        val instance = DetailContainerAd()
    }
}

class DetailEnterAd private constructor() {
    fun show(activity: Activity) {}

    companion object {
        val instance = DetailEnterAd()
    }
}

class DetailExitAd private constructor() {
    fun show(activity: Activity) {}

    fun preload(activity: Activity) {}

    companion object {
        val instance = DetailExitAd()
    }
}

class DetailPreloadAd private constructor() {
    fun preload(activity: Activity) {}

    companion object {
        val instance = DetailPreloadAd()
    }
}
