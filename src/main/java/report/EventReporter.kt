/*
 * Logs an event name with its parameters at info level; parameters keep insertion order, and a
 * repeated key replaces its value.
 */
package report

import android.util.Log

object EventReporter {
    fun report(name: String, params: Params) {
        Log.i("Track", "$name ${params.values}")
    }

    class Params {
        val values = linkedMapOf<String, String>()

        fun put(key: String, value: String) {
            values[key] = value
        }
    }
}
