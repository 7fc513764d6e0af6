/*
 * View binding for dialog_activate_success. inflate loads the layout, casts its root to
 * FrameLayout and looks up vRoot.
 */
package app.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.viewbinding.ViewBinding
import com.ikeyboard.theme.love.heart.neon.R

class ActivateSuccessBinding(private val rootView: FrameLayout, val vRoot: View) : ViewBinding {
    override fun getRoot() = rootView

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean): ActivateSuccessBinding {
            val root = inflater.inflate(R.layout.dialog_activate_success, parent, attach) as FrameLayout
            // View.requireViewById throws if vRoot is missing; this View method needs API 28 or
            // higher.
            return ActivateSuccessBinding(root, root.requireViewById(R.id.vRoot))
        }
    }
}
