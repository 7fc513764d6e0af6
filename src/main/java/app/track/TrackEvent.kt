/*
 * Logs an event name at info level under the Track tag.
 */
package app.track

import android.util.Log

fun trackEvent(name: String) {
    Log.i("Track", name)
}
