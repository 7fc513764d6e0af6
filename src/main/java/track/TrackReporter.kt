/*
 * Logs an event after adding type as a string to the given params, which are changed in place.
 */
package track

import tracking.TrackParams
import tracking.TrackSpecLogger

object TrackReporter {
    fun report(type: Int, page: String, action: String, params: TrackParams) {
        TrackSpecLogger.log(page, action, params.apply { add("type", type.toString()) })
    }
}
