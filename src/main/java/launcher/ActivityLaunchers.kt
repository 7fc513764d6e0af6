/*
 * Launches an intent through a result launcher and ignores ActivityNotFoundException; other
 * exceptions still propagate.
 */
package launcher

import android.content.ActivityNotFoundException
import android.content.Intent
import androidx.activity.result.ActivityResultLauncher

object ActivityLaunchers {
    fun launchSafely(launcher: ActivityResultLauncher<Intent>, intent: Intent) {
        try {
            launcher.launch(intent)
        } catch (e: ActivityNotFoundException) {
        }
    }
}
