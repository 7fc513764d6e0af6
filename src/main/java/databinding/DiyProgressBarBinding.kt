/*
 * Binds a DIY progress bar from an existing view and keeps only its progress text.
 */
package databinding

import android.view.View
import android.widget.TextView
import com.ikeyboard.theme.love.heart.neon.R

class DiyProgressBarBinding(private val rootView: View, val tvProgress: TextView) : androidx.viewbinding.ViewBinding {
    override fun getRoot() = rootView

    companion object {
        /**
         * findViewById returns null for a missing id, so !! turns that into a NullPointerException
         * at bind time.
         */
        @JvmStatic
        fun bind(view: View) = DiyProgressBarBinding(view, view.findViewById<TextView>(R.id.tvProgress)!!)
    }
}
