/*
 * Reads and writes ints in the "app_prefs" SharedPreferences, returning def for a missing key;
 * writes are applied asynchronously.
 */
package prefs

import android.content.Context
import com.bralerix.plugin.manager.App

object PrefUtils {
    private val prefs get() = App.getContext().getSharedPreferences("app_prefs", Context.MODE_PRIVATE)

    fun getInt(key: String, def: Int) = prefs.getInt(key, def)

    fun putInt(key: String, value: Int) = prefs.edit().putInt(key, value).apply()
}
