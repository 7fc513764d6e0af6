/*
 * Passes category, action and params unchanged to TrackSpecLogger.log and returns its result.
 */
package analytics

import tracking.TrackParams
import tracking.TrackSpecLogger

object EventReporter {
    fun report(category: String, action: String, params: TrackParams) = TrackSpecLogger.log(category, action, params)
}
