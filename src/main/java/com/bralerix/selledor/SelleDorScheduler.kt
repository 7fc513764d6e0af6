/*
 * Turns a saved setting into one exact wake-up alarm aimed at the change receiver, and keeps at
 * most one runtime receiver for unlock events. schedule books the alarm first, then drops any
 * earlier unlock receiver before it registers a new one. nextChangeTime gives the alarm time, or
 * null to cancel the alarm.
 */
package com.bralerix.selledor

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.bralerix.selledor.data.SelleDorSetting
import java.util.Calendar

// Plans the auto wallpaper changes: an exact alarm for the interval or the time of day, and the
// phone-unlock trigger
object SelleDorScheduler {
    const val ACTION_CHANGE = "com.bralerix.selledor.CHANGE_WALLPAPER"

    private var unlockReceiver: SelleDorChangeReceiver? = null

    fun schedule(context: Context, setting: SelleDorSetting) {
        scheduleAlarm(context, setting)
        unlockReceiver?.let { context.unregisterReceiver(it) }
        unlockReceiver = null
        if (setting.phoneUnlockEnable) {
            unlockReceiver = SelleDorChangeReceiver().also {
                context.registerReceiver(it, IntentFilter(Intent.ACTION_USER_PRESENT))
            }
        }
    }

    fun scheduleAlarm(context: Context, setting: SelleDorSetting) {
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // The request code and the intent are the same on every call, so the alarm is replaced or
        // canceled rather than a second one being added.
        val operation = PendingIntent.getBroadcast(
            context, 0,
            Intent(context, SelleDorChangeReceiver::class.java).setAction(ACTION_CHANGE),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
        )
        val at = nextChangeTime(setting, System.currentTimeMillis())
        if (at == null) {
            alarmManager.cancel(operation)
        } else {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, at, operation)
        }
    }

    fun nextChangeTime(setting: SelleDorSetting, now: Long): Long? {
        // An interval wins over a time of day: with "30 min", the result is now plus 1,800,000 ms.
        if (setting.interval > 0) return now + setting.interval
        if (setting.specificName == SelleDorSetting.DEFAULT_TIME_NAME) return null
        // specificName must have the form "HH:mm"; for example, "08:00" gives hour 8 and minute 0.
        val (hour, minute) = setting.specificName.split(":").map { it.toInt() }
        val time = Calendar.getInstance().apply {
            timeInMillis = now
            set(Calendar.HOUR_OF_DAY, hour)
            set(Calendar.MINUTE, minute)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }
        // A time that is not later than now moves to the next day: at 22:30, "22:00" means 22:00
        // tomorrow.
        if (time.timeInMillis <= now) time.add(Calendar.DAY_OF_MONTH, 1)
        return time.timeInMillis
    }
}
