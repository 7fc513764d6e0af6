// Stand-in for the crash reporting service: a caught error is written to Logcat, nothing is sent.
package util

import android.util.Log

object ErrorReporter {
    fun report(e: Throwable) {
        Log.e("ErrorReporter", e.message, e)
    }
}
