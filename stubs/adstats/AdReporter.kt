// Stand-in for the ad network's reporting: it only logs.
package adstats

import app.track.trackEvent

object AdReporter {
    fun reportLoadError(oid: String, errorMsg: String) = trackEvent("ad_load_error $oid $errorMsg")

    fun reportPageEnter() = trackEvent("ad_page_enter")
}
