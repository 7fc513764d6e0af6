// Stand-in for the app-resume ad: nothing is served.
package adpreload

import android.app.Activity

object ResumeAd {
    fun preload(activity: Activity) {}
}
