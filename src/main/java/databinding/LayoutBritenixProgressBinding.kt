/*
 * Wraps a progress layout whose only bound child is a ProgressBar, which bind finds by id under
 * the given view.
 */
package databinding

import android.view.View
import android.widget.ProgressBar
import androidx.core.view.ViewCompat
import androidx.viewbinding.ViewBinding
import com.ikeyboard.theme.love.heart.neon.R

class LayoutBritenixProgressBinding(private val rootView: View, val progressDownload: ProgressBar) : ViewBinding {
    override fun getRoot() = rootView

    companion object {
        /**
         * Throws IllegalArgumentException if the view has no descendant with that id.
         */
        fun bind(view: View) = LayoutBritenixProgressBinding(view, ViewCompat.requireViewById(view, R.id.progressDownload))
    }
}
