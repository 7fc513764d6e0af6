package tracker

import android.app.Activity
import app.track.trackEvent

object PageTracker {
    fun onPageVisible(activity: Activity) = trackEvent("page_${activity.javaClass.simpleName}")
}
