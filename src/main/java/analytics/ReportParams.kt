/*
 * Ordered map of report parameters; instances come only from create, which ignores its context.
 */
package analytics

import android.content.Context

class ReportParams private constructor() {
    val values = linkedMapOf<String, String?>()

    /**
     * A repeated key keeps its first position but takes the new value; null values are kept.
     */
    fun put(key: String, value: String?) {
        values[key] = value
    }

    companion object {
        @JvmStatic
        fun create(context: Context) = ReportParams()
    }
}
