/*
 * Below Android 12 (S) exact alarms need no grant, so the result is true; from S on it asks
 * AlarmManager.
 */
package helper

import android.app.AlarmManager
import android.content.Context
import android.os.Build

object AlarmPermissionHelper {
    fun canScheduleExactAlarms(context: Context) =
        Build.VERSION.SDK_INT < Build.VERSION_CODES.S ||
            (context.getSystemService(Context.ALARM_SERVICE) as AlarmManager).canScheduleExactAlarms()
}
