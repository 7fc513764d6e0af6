/*
 * Binds the emoticon content screen to a view that is already inflated. bind casts the root to
 * LinearLayout and looks up each child by id, and it fails at once if any child is missing.
 * setIsEmpty toggles only the empty view; the idle, error and completed views are left for callers
 * to show or hide.
 */
package databinding

import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.ikeyboard.theme.love.heart.neon.R

class ActivityEmoticonContentBinding(
    private val rootView: LinearLayout,
    val ivClose: ImageView,
    val ivEmoticon: ImageView,
    val titleView: TextView,
    val contentContainer: FrameLayout,
    val rvEmoticons: RecyclerView,
    val idleView: View,
    val errorView: TextView,
    val completedView: TextView,
    val emptyView: TextView,
    val actionView: Button,
) : ViewBinding {
    override fun getRoot() = rootView

    fun setIsEmpty(isEmpty: Boolean) {
        // isVisible false sets GONE, so the hidden empty view takes no space.
        emptyView.isVisible = isEmpty
    }

    companion object {
        /**
         * The cast throws if the root is not a LinearLayout, and requireViewById throws
         * IllegalArgumentException for a missing id.
         */
        fun bind(view: View) = ActivityEmoticonContentBinding(
            view as LinearLayout,
            ViewCompat.requireViewById(view, R.id.ivClose),
            ViewCompat.requireViewById(view, R.id.ivEmoticon),
            ViewCompat.requireViewById(view, R.id.titleView),
            ViewCompat.requireViewById(view, R.id.contentContainer),
            ViewCompat.requireViewById(view, R.id.rvEmoticons),
            ViewCompat.requireViewById(view, R.id.idleView),
            ViewCompat.requireViewById(view, R.id.errorView),
            ViewCompat.requireViewById(view, R.id.completedView),
            ViewCompat.requireViewById(view, R.id.emptyView),
            ViewCompat.requireViewById(view, R.id.actionView),
        )
    }
}
