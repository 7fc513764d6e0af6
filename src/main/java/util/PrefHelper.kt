/*
 * Reads and writes booleans in the app_prefs file, which it looks up again on every call. Missing
 * keys read as false, and writes are saved asynchronously with apply.
 */
package util

import android.content.Context
import com.bralerix.plugin.manager.App

object PrefHelper {
    private val prefs get() = App.getContext().getSharedPreferences("app_prefs", Context.MODE_PRIVATE)

    fun getBoolean(key: String) = prefs.getBoolean(key, false)

    fun putBoolean(key: String, value: Boolean) = prefs.edit().putBoolean(key, value).apply()
}
