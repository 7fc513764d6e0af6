package app.theme

import android.app.Activity
import android.graphics.Color
import android.os.Build
import android.view.View

object StatusBarUtil {

    fun applyDefaultStatusBar(activity: Activity) {
        activity.window.statusBarColor = Color.WHITE
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity.window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
    }
}
