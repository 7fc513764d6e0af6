package app.databinding

import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.bralerix.plugin.ad.AdContainerView

/**
 * Holds the wallpaper management screen's ConstraintLayout root, an ad container, two linear
 * layouts and a recycler view; callers build it from views they found.
 */
class WallpaperManagementBinding(
    private val rootView: ConstraintLayout,
    val adContainer: AdContainerView,
    val llEmpty: LinearLayout,
    val llFindMore: LinearLayout,
    val recyclerView: RecyclerView,
) : ViewBinding {
    override fun getRoot() = rootView
}
