// Stand-in for the feed's native ad placement: nothing is served.
package adextra

import android.app.Activity

object FeedNativeAd {
    fun load(activity: Activity) {}
}
