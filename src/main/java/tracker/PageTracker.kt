/*
 * Sends page and DIY unlock events through trackEvent and keeps an in-memory unlock counter.
 */
package tracker

import android.app.Activity
import app.track.trackEvent
import com.bralerix.plugin.track.TrackSpec

object PageTracker {
    fun onPageVisible(activity: Activity) = trackEvent("page_${activity.javaClass.simpleName}")

    val unlockedTypes = mutableListOf<String>()
    var unlockCount = 0

    fun trackUnlock(source: Int) {
        // The counter goes up before the event is sent; the source number becomes part of the
        // event name.
        unlockCount++
        trackEvent("diytheme_unlock_$source")
    }

    fun newTrackSpec() = TrackSpec().apply { pageName = "diy_part_save" }

    fun report(spec: TrackSpec, items: Set<String>, callback: UnlockTrackCallback) =
        callback.onReport(spec.putExtra("items", items.sorted().joinToString(",")))
}
