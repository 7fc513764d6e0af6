/*
 * Launches an intent through the given activity result launcher, nothing more.
 */
package resultlaunch

import android.content.Intent
import androidx.activity.result.ActivityResultLauncher

object ResultLauncherHelper {

    fun launch(launcher: ActivityResultLauncher<Intent>, intent: Intent) {
        launcher.launch(intent)
    }
}
