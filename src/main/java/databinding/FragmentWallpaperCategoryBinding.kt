/*
 * Inflates the wallpaper category page, a FrameLayout with a RecyclerView and a StatusPageView,
 * and binds both children by id.
 */
package databinding

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.bralerix.ui.weiget.StatusPageView
import com.ikeyboard.theme.love.heart.neon.R

class FragmentWallpaperCategoryBinding(
    private val rootView: FrameLayout,
    val recyclerView: RecyclerView,
    val statusView: StatusPageView,
) : ViewBinding {
    override fun getRoot() = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentWallpaperCategoryBinding {
            // With attach true the inflater returns the parent instead of the layout's own
            // FrameLayout, so inflating detached keeps the return value right; attaching is done
            // by hand on the next line.
            val root = inflater.inflate(R.layout.fragment_wallpaper_category, parent, false) as FrameLayout
            // If attachToParent is true and parent is null, this throws NullPointerException.
            if (attachToParent) parent!!.addView(root)
            return FragmentWallpaperCategoryBinding(
                root,
                ViewCompat.requireViewById(root, R.id.recyclerView),
                ViewCompat.requireViewById(root, R.id.statusView),
            )
        }
    }
}
