/*
 * Sets the activity's status bar look: white with dark icons, or transparent with the page laid
 * out beneath it.
 */
package app.theme

import android.app.Activity
import android.graphics.Color
import android.os.Build
import android.view.View

object StatusBarUtil {

    fun applyDefaultStatusBar(activity: Activity) {
        activity.window.statusBarColor = Color.WHITE
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Assigning systemUiVisibility replaces every flag, which clears the full-screen
            // layout flags that pendingStatus sets. Below API 23 the icons stay light.
            activity.window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
    }

    // The page draws under a transparent status bar
    fun pendingStatus(activity: Activity) {
        activity.window.statusBarColor = Color.TRANSPARENT
        var flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) flags = flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        activity.window.decorView.systemUiVisibility = flags
    }
}
