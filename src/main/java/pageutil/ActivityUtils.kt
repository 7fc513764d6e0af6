/*
 * True when the activity is finishing or already destroyed.
 */
package pageutil

import android.app.Activity

object ActivityUtils {
    fun isInvalid(activity: Activity) = activity.isFinishing || activity.isDestroyed
}
