/*
 * Reads and writes strings in the "home" SharedPreferences; a missing key reads as an empty
 * string, and writes are applied asynchronously.
 */
package prefs

import android.content.Context
import com.bralerix.plugin.manager.App

object HomeViewModel {
    private val prefs get() = App.getContext().getSharedPreferences("home", Context.MODE_PRIVATE)

    fun getString(key: String): String = prefs.getString(key, null) ?: ""

    fun putString(key: String, value: String) = prefs.edit().putString(key, value).apply()
}
