/*
 * Holds the user's auto wallpaper choices as display names, with "Off" as the unset value for both
 * kinds of time.
 */
package com.bralerix.selledor.data

class SelleDorSetting {
    var intervalName = DEFAULT_TIME_NAME
    var specificName = DEFAULT_TIME_NAME
    var phoneUnlockEnable = false
    var doubleTapEnable = false

    /**
     * Looks up intervalName in the interval list; "Off" or an unknown name gives 0, so no interval
     * is used. For example, "1 hour" gives 3,600,000 ms.
     */
    val interval get() = SelleDorIntervalTimeItem.ALL.firstOrNull { it.name == intervalName }?.interval ?: 0L

    fun update(other: SelleDorSetting) {
        intervalName = other.intervalName
        specificName = other.specificName
        phoneUnlockEnable = other.phoneUnlockEnable
        doubleTapEnable = other.doubleTapEnable
    }

    /**
     * Compares the same four fields that update copies.
     */
    fun isChange(other: SelleDorSetting) =
        intervalName != other.intervalName || specificName != other.specificName ||
            phoneUnlockEnable != other.phoneUnlockEnable || doubleTapEnable != other.doubleTapEnable

    companion object {
        const val DEFAULT_TIME_NAME = "Off"
    }
}
