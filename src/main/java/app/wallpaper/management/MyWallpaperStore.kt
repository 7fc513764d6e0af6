/*
 * Stores the list as Gson JSON under one key in private SharedPreferences. Each change reads the
 * whole list, edits it and writes it back. A missing key reads as an empty list.
 */
package app.wallpaper.management

import android.content.Context
import com.bralerix.data.model.wallpaper.Wallpaper
import com.bralerix.plugin.manager.App
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

// The wallpapers the user has set, newest first
object MyWallpaperStore {
    private const val KEY = "wallpapers"
    private val prefs get() = App.getContext().getSharedPreferences("my_wallpapers", Context.MODE_PRIVATE)
    private val gson = Gson()

    fun all(): List<Wallpaper> =
        prefs.getString(KEY, null)?.let { gson.fromJson<List<Wallpaper>>(it, object : TypeToken<List<Wallpaper>>() {}.type) }.orEmpty()

    /**
     * An equal entry already present moves to the front instead of being duplicated: adding B to
     * [A, B] gives [B, A].
     */
    fun add(wallpaper: Wallpaper) = save(listOf(wallpaper) + all().filter { it != wallpaper })

    fun remove(wallpaper: Wallpaper) = save(all().filter { it != wallpaper })

    private fun save(list: List<Wallpaper>) {
        // commit() blocks until the write finishes; the view model calls remove on the IO
        // dispatcher.
        prefs.edit().putString(KEY, gson.toJson(list)).commit()
    }
}
