package tryoutcheck

import android.content.Context

// The try-out page opens once for each version of a theme
object TryoutChecker {
    fun shouldShowTryout(context: Context, source: String, key: String, timestamp: String): Boolean {
        val prefs = context.getSharedPreferences("tryout_shown", Context.MODE_PRIVATE)
        val name = "${source}_${key}_$timestamp"
        if (prefs.getBoolean(name, false)) return false
        prefs.edit().putBoolean(name, true).apply()
        return true
    }
}
