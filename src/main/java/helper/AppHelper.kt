/*
 * Reads and writes ints in the default shared preferences; a missing key reads as 0 and apply
 * saves in the background. putInt takes the value before the key.
 */
package helper

import android.content.Context
import android.preference.PreferenceManager
import java.util.Locale

object AppHelper {
    @Suppress("DEPRECATION")
    fun getInt(context: Context?, key: String) = PreferenceManager.getDefaultSharedPreferences(context).getInt(key, 0)

    @Suppress("DEPRECATION")
    fun putInt(context: Context?, value: Int, key: String) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(key, value).apply()
    }

    /**
     * Falls back to the JVM default locale's country when the first configured locale has none.
     */
    fun getRegion(context: Context): String = context.resources.configuration.locales[0].country.ifEmpty { Locale.getDefault().country }
}
