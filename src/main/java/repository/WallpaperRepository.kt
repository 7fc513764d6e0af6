/*
 * Fetches wallpaper sections, category lists and auto-wallpaper groups, and downloads a
 * wallpaper's image. Only fetchHomeSections moves to the IO dispatcher and catches failures; the
 * others block and throw.
 */
package repository

import com.bralerix.data.model.wallpaper.Wallpaper
import com.bralerix.data.model.wallpaper.WallpaperSection
import com.bralerix.selledor.data.SelleDorGroup
import com.google.gson.reflect.TypeToken
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object WallpaperRepository {
    // A failed request answers an empty list, which the tab shows as an error
    suspend fun fetchHomeSections(): List<WallpaperSection> = withContext(Dispatchers.IO) {
        runCatching {
            ContentApi.get<List<WallpaperSection>>("wallpaper/sections.json", object : TypeToken<List<WallpaperSection>>() {}.type)
        }.getOrDefault(emptyList())
    }

    fun fetchWallpapers(categoryKey: String): List<Wallpaper> =
        ContentApi.get("wallpaper/category/$categoryKey.json", object : TypeToken<List<Wallpaper>>() {}.type)

    fun fetchAutoWallGroup(key: String?): SelleDorGroup = ContentApi.get("wallpaper/auto/$key.json", SelleDorGroup::class.java)

    fun downloadContent(wallpaper: Wallpaper, dir: File): File {
        // The directory is created first, and the file takes the wallpaper's key as its name, so
        // the same wallpaper always goes to the same path.
        val file = File(dir.apply { mkdirs() }, wallpaper.getKey())
        ContentApi.download(wallpaper.content.imageUrl!!, file)
        return file
    }
}
