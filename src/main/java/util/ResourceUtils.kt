/*
 * Picks the image source for a wallpaper. Internal wallpapers get the bundled drawable decoded to
 * a bitmap; others get the content's image URL, with null becoming an empty string.
 */
package util

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.bralerix.data.model.wallpaper.Wallpaper
import com.ikeyboard.theme.love.heart.neon.R

object ResourceUtils {
    /**
     * Decodes the whole drawable again on every call; nothing is cached.
     */
    fun getInternalWallpaper(res: Resources): Bitmap = BitmapFactory.decodeResource(res, R.drawable.wallpaper)

    // What Glide loads for the wallpaper's full image
    fun imageOf(wallpaper: Wallpaper, res: Resources): Any =
        if (wallpaper.isInternalWallpaper()) getInternalWallpaper(res) else wallpaper.content.imageUrl.orEmpty()
}
