/*
 * Stores one boolean per wallpaper key in private SharedPreferences. markUnlocked writes it with
 * apply, which is asynchronous, and isUnlocked reads it with false as the default.
 */
package store

import android.content.Context
import com.bralerix.data.model.wallpaper.Wallpaper
import com.bralerix.plugin.manager.App

// Wallpapers the user has unlocked, kept by key
object WallpaperUnlockStore {
    private val prefs get() = App.getContext().getSharedPreferences("wallpaper_unlock", Context.MODE_PRIVATE)

    fun markUnlocked(wallpaper: Wallpaper?) {
        // A null wallpaper is ignored.
        wallpaper?.let { prefs.edit().putBoolean(it.getKey(), true).apply() }
    }

    fun isUnlocked(wallpaper: Wallpaper) = prefs.getBoolean(wallpaper.getKey(), false)
}
