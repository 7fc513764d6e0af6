/*
 * Writes the event, action and params to the Android info log under the tag "Track".
 */
package tracking

import android.util.Log

object TrackSpecLogger {
    fun log(event: String, action: String, params: TrackParams) {
        Log.i("Track", "$event $action ${params.values}")
    }
}
