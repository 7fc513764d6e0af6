package mk

import tracking.TrackParams
import tracking.TrackSpecLogger

object EventReporter {
    fun report(page: String, action: String, params: TrackParams) = TrackSpecLogger.log(page, action, params)
}
