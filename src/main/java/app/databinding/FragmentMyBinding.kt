package app.databinding

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.ikeyboard.theme.love.heart.neon.R

/**
 * Binding for fragment_my: a LinearLayout root, the tvEdit text view and the myContent frame.
 */
class FragmentMyBinding(private val rootView: LinearLayout, val tvEdit: TextView, val myContent: FrameLayout) : ViewBinding {
    override fun getRoot() = rootView

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean): FragmentMyBinding {
            val root = inflater.inflate(R.layout.fragment_my, parent, attach) as LinearLayout
            // View.requireViewById throws if either id is missing from the layout.
            return FragmentMyBinding(root, root.requireViewById(R.id.tvEdit), root.requireViewById(R.id.myContent))
        }
    }
}
