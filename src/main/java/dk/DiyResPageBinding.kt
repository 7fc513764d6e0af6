/*
 * Inflates a Diy resource page, a FrameLayout with a RecyclerView list and a StatusPageView, and
 * binds both by id.
 */
package dk

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.bralerix.ui.weiget.StatusPageView
import com.ikeyboard.theme.love.heart.neon.R

class DiyResPageBinding(private val rootView: FrameLayout, val rvList: RecyclerView, val statusView: StatusPageView) :
    ViewBinding {

    override fun getRoot(): FrameLayout = rootView

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?): DiyResPageBinding {
            // parent only supplies LayoutParams for the root and may be null. The view is not
            // attached, so the caller must add it.
            val root = inflater.inflate(R.layout.fragment_diy_res_page, parent, false) as FrameLayout
            // requireViewById throws IllegalArgumentException if either id is missing.
            return DiyResPageBinding(root, ViewCompat.requireViewById(root, R.id.rvList),
                ViewCompat.requireViewById(root, R.id.statusView))
        }
    }
}
