/*
 * Inflates the wallpaper result layout and binds its single wallpaper image under a linear root.
 */
package databinding

import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.view.ViewCompat
import androidx.viewbinding.ViewBinding
import com.ikeyboard.theme.love.heart.neon.R

class ActivityWallpaperResultBinding(
    private val rootView: LinearLayout,
    val ivWallpaper: ImageView,
) : ViewBinding {
    override fun getRoot() = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityWallpaperResultBinding {
            // Inflated unattached; the cast requires the layout's root to be a LinearLayout.
            val root = inflater.inflate(R.layout.activity_wallpaper_result, null, false) as LinearLayout
            // Throws at once if the image id is missing.
            return ActivityWallpaperResultBinding(root, ViewCompat.requireViewById(root, R.id.ivWallpaper))
        }
    }
}
