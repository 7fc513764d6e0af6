/*
 * Holds the wallpaper detail screen's views passed in by the caller. One more view, adLayout, is
 * looked up from the root on demand instead of being stored.
 */
package databinding

import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import com.bralerix.ui.weiget.StatusPageView
import com.ikeyboard.theme.love.heart.neon.R
import com.kk.wallpaper.pack.view.WallpaperLayout

class FragmentWallpaperDetailBinding(
    private val rootView: ConstraintLayout,
    val ivPreview: AppCompatImageView,
    val ivSetup: AppCompatImageView,
    val ivUnlock: AppCompatImageView,
    val layoutPreviewGuid: FrameLayout,
    val llFindMore: LinearLayoutCompat,
    val loadingBar: ProgressBar,
    val loadingView: View,
    val statusView: StatusPageView,
    val wallpaperLayout: WallpaperLayout,
) : ViewBinding {
    /**
     * The getter searches the tree on every access and throws IllegalArgumentException if no view
     * has this id. View.requireViewById needs API 28.
     */
    val adLayout: View get() = rootView.requireViewById(R.id.adLayout)

    override fun getRoot() = rootView
}
