/*
 * Builds a per-process random device id and a User-Agent string from fixed app fields, that id,
 * the default locale, the SDK level and the screen density.
 */
package app.signing

import android.content.res.Resources
import android.os.Build
import java.util.Locale
import java.util.UUID

object DeviceInfo {
    // Random id, generated once per process
    @JvmField
    val deviceId = UUID.randomUUID().toString().replace("-", "")


    /**
     * Locale.US keeps number formatting fixed whatever the user's locale. Country and language
     * come from the default locale at call time, and densityDpi comes from the system resources.
     */
    fun buildUserAgent(): String {
        val locale = Locale.getDefault()
        val country = locale.country
        val language = locale.language
        return String.format(Locale.US,
            "%s/%s (%s/%s) Country/%s Language/%s System/android Version/%s Screen/%s",
            "com.ikeyboard.theme.love.heart.neon",
            "43",
            deviceId,
            "YOUR_APP_KEY",
            country,
            language,
            Build.VERSION.SDK_INT.toString(),
            Resources.getSystem().displayMetrics.densityDpi)
    }

}
