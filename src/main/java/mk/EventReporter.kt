/*
 * Logs a tracking event by page and action, converting a TrackSpec to TrackParams first when one
 * is given.
 */
package mk

import com.bralerix.plugin.track.TrackSpec
import track.TrackSpecIntentHelper
import tracking.TrackParams
import tracking.TrackSpecLogger

object EventReporter {
    fun report(page: String, action: String, params: TrackParams) = TrackSpecLogger.log(page, action, params)

    fun report(page: String, action: String, spec: TrackSpec) = report(page, action, TrackSpecIntentHelper.toParams(spec))
}
