/*
 * Sends one event per report: the spec's page name with "_show", a space, then its extras.
 */
package tracker

import app.track.trackEvent
import com.bralerix.plugin.track.TrackSpec

object UnlockTrackCallback {
    fun onReport(spec: TrackSpec) = trackEvent("${spec.pageName}_show ${spec.extras}")
}
