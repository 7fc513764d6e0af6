/*
 * Inflates the wallpaper detail layout and keeps only its frame root, with no child views bound.
 */
package databinding

import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.viewbinding.ViewBinding
import com.ikeyboard.theme.love.heart.neon.R

class ActivityWallpaperDetailBinding(private val rootView: FrameLayout) : ViewBinding {
    override fun getRoot() = rootView

    companion object {
        /**
         * Lets Java call inflate on the class without going through Companion; the layout is
         * inflated unattached.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater) =
            ActivityWallpaperDetailBinding(inflater.inflate(R.layout.activity_wallpaper_detail, null, false) as FrameLayout)
    }
}
