/*
 * Lists the choices for automatic changes: intervals as names paired with milliseconds, and times
 * of day as "HH:mm" names. Each list starts with "Off".
 */
package com.bralerix.selledor.data

import java.util.concurrent.TimeUnit

class SelleDorIntervalTimeItem(val name: String, val interval: Long) {
    companion object {
        /**
         * The setting stores these names and looks them up again, so a renamed entry leaves saved
         * settings pointing at no interval.
         */
        val ALL = listOf(
            SelleDorIntervalTimeItem(SelleDorSetting.DEFAULT_TIME_NAME, 0L),
            SelleDorIntervalTimeItem("15 min", TimeUnit.MINUTES.toMillis(15)),
            SelleDorIntervalTimeItem("30 min", TimeUnit.MINUTES.toMillis(30)),
            SelleDorIntervalTimeItem("1 hour", TimeUnit.HOURS.toMillis(1)),
            SelleDorIntervalTimeItem("6 hours", TimeUnit.HOURS.toMillis(6)),
            SelleDorIntervalTimeItem("12 hours", TimeUnit.HOURS.toMillis(12)),
            SelleDorIntervalTimeItem("24 hours", TimeUnit.HOURS.toMillis(24)),
        )
    }
}

// name is the time of day, "HH:mm"
class SelleDorSpecificTimeItem(val name: String) {
    companion object {
        val ALL = listOf(SelleDorSetting.DEFAULT_TIME_NAME, "08:00", "12:00", "18:00", "22:00")
            .map { SelleDorSpecificTimeItem(it) }
    }
}
