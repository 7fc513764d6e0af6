// Stand-in for the app's shared ad preloading: nothing is served.
package commonads

import android.app.Activity

object CommonAdManager {
    fun preload(activity: Activity) {}
}
