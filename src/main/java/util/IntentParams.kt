/*
 * Copies every key–value pair of a ReportParams into an intent's extras; a key already present is
 * replaced.
 */
package util

import analytics.ReportParams
import android.content.Intent

object IntentParams {
    fun attach(intent: Intent, params: ReportParams) {
        params.values.forEach { (key, value) -> intent.putExtra(key, value) }
    }
}
