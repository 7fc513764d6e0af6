/*
 * Keeps each unlock as a true boolean in a private SharedPreferences file; save writes it with a
 * blocking commit on the IO dispatcher, and isUnlocked reads it at once, false when never saved.
 */
package wallpaperdetail

import android.content.Context
import com.bralerix.data.model.wallpaper.Wallpaper
import com.bralerix.plugin.manager.App
import com.bralerix.selledor.data.SelleDorChildItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Wallpapers of auto wallpaper sets that the user has unlocked, kept by set and wallpaper key
object UnlockRecordStore {
    private val prefs get() = App.getContext().getSharedPreferences("auto_wall_unlock", Context.MODE_PRIVATE)

    /**
     * Wallpaper key and item key joined by a slash, e.g. w1 and 3 give w1/3.
     */
    private fun keyOf(wallpaper: Wallpaper, item: SelleDorChildItem) = wallpaper.getKey() + "/" + item.key

    suspend fun save(wallpaper: Wallpaper, item: SelleDorChildItem) = withContext(Dispatchers.IO) {
        prefs.edit().putBoolean(keyOf(wallpaper, item), true).commit()
    }

    fun isUnlocked(wallpaper: Wallpaper, item: SelleDorChildItem) = prefs.getBoolean(keyOf(wallpaper, item), false)
}
