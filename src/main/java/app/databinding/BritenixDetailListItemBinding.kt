package app.databinding

import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.viewbinding.ViewBinding

/**
 * Holds a FrameLayout root and one text view; it has no inflate, so callers build it from views
 * they found.
 */
class BritenixDetailListItemBinding(private val rootView: FrameLayout, val tvContent: AppCompatTextView) : ViewBinding {
    override fun getRoot() = rootView
}
