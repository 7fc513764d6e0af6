/*
 * Inflates the theme_style2 layout, a CoordinatorLayout with an app bar, preview, list, status
 * view and download and unlock controls, and binds fourteen children. Lookups run in constructor
 * order through a local find that records each id. The first absent view ends the build, and the
 * thrown exception names its id.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import androidx.viewbinding.ViewBindings
import com.bralerix.ui.weiget.StatusPageView
import com.google.android.material.appbar.AppBarLayout
import com.ikeyboard.theme.love.heart.neon.R

class ThemeStyle2Binding private constructor(
    private val rootView: CoordinatorLayout,
    val appBarLayout: AppBarLayout,
    val btnUnlock: TextView,
    val flDownload: FrameLayout,
    val flUnlock: FrameLayout,
    val ivClose: ImageView,
    val ivPreview: ImageView,
    val loadingBar: ProgressBar,
    val pbDownloadPercent: ProgressBar,
    val recyclerList: RecyclerView,
    val statusView: StatusPageView,
    val tvAction: TextView,
    val tvDownloadPercent: TextView,
    val tvName: TextView,
    val tvThemeStatus: TextView,
) : ViewBinding {

    override fun getRoot(): CoordinatorLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ThemeStyle2Binding {
            // With a null parent the root gets no LayoutParams from it, so the caller places the
            // view.
            val root = inflater.inflate(R.layout.theme_style2, null, false)
            // find updates this before each lookup, so after a miss it holds the id that was
            // missing.
            var id = 0
            fun <T : View> find(viewId: Int): T? {
                id = viewId
                return ViewBindings.findChildViewById(root, viewId)
            }
            // return@missing leaves only this block, which skips the constructor and falls through
            // to the throw.
            run missing@{
                // Arguments are evaluated left to right, so views are checked in this order and
                // lookup stops at the first null.
                return ThemeStyle2Binding(
                    root as CoordinatorLayout,
                    find(R.id.appBarLayout) ?: return@missing,
                    find(R.id.btnUnlock) ?: return@missing,
                    find(R.id.flDownload) ?: return@missing,
                    find(R.id.flUnlock) ?: return@missing,
                    find(R.id.ivClose) ?: return@missing,
                    find(R.id.ivPreview) ?: return@missing,
                    find(R.id.loadingBar) ?: return@missing,
                    find(R.id.pbDownloadPercent) ?: return@missing,
                    find(R.id.recyclerList) ?: return@missing,
                    find(R.id.statusView) ?: return@missing,
                    find(R.id.tvAction) ?: return@missing,
                    find(R.id.tvDownloadPercent) ?: return@missing,
                    find(R.id.tvName) ?: return@missing,
                    find(R.id.tvThemeStatus) ?: return@missing,
                )
            }
            // getResourceName turns the recorded id into its resource name for the message.
            throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(id))
        }
    }
}
