package analytics

import android.util.Log

/**
 * Writes a report's category, action and parameter map to the info log under tag Track.
 */
object Reporter {
    fun report(category: String, action: String, params: ReportParams) {
        Log.i("Track", "$category $action ${params.values}")
    }
}
