// Stand-in for the result page's ad loader and ad units: no ad is served, the container stays empty.
package adloader

import android.app.Activity
import android.view.ViewGroup

class AdLoader {
    fun loadAd(container: ViewGroup, activity: Activity) {}
}
