/*
 * A single shared instance that holds a nullable Context set by callers.
 */
package stats

import android.content.Context

class NotificationCounter private constructor() {
    var context: Context? = null

    companion object {
        val instance = NotificationCounter()
    }
}
