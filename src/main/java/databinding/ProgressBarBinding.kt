/*
 * Binds an included progress layout that holds a loading TextView and a download ProgressBar, both
 * found by id under the given view.
 */
package databinding

import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.ikeyboard.theme.love.heart.neon.R

class ProgressBarBinding(private val rootView: View, val loadingTextView: TextView, val downloadProgressBar: ProgressBar) : ViewBinding {
    override fun getRoot() = rootView

    companion object {
        /**
         * Both lookups are scoped to view and throw IllegalArgumentException when an id is absent.
         */
        fun bind(view: View) = ProgressBarBinding(view, androidx.core.view.ViewCompat.requireViewById<TextView>(view, R.id.loadingTextView), androidx.core.view.ViewCompat.requireViewById<ProgressBar>(view, R.id.downloadProgressBar))
    }
}
