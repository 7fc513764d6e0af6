package analytics

import android.util.Log
import eventparams.EventParams

/**
 * Writes each event to the Android info log under tag Track, as category, action and the builder's
 * values.
 */
object EventTracker {
    fun track(category: String, action: String, params: EventParams.Builder) {
        Log.i("Track", "$category $action ${params.values}")
    }
}
