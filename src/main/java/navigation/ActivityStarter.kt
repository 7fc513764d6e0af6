package navigation

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent

object ActivityStarter {
    fun startSafely(activity: Activity, intent: Intent) {
        try {
            activity.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
        }
    }
}
