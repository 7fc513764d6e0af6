/*
 * Routes page events to TrackSpecLogger, either with the given params or with params converted
 * from a TrackSpec's extras.
 */
package track

import com.bralerix.plugin.track.TrackSpec
import tracking.TrackParams
import tracking.TrackSpecLogger

object TrackLogger {
    fun report(type: Int, page: String, action: String, extra: TrackParams) = TrackSpecLogger.log(page, action, extra)

    fun reportTrack(page: String, action: String, spec: TrackSpec) =
        TrackSpecLogger.log(page, action, TrackSpecIntentHelper.toTrackExtra(spec))
}

/**
 * Passes straight through to TrackLogger.report.
 */
object ModuleTrackHelper {
    fun trackEvent(type: Int, page: String, action: String, params: TrackParams) = TrackLogger.report(type, page, action, params)
}
