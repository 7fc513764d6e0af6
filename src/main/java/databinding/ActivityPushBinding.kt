/*
 * Inflates the push screen layout and binds its phone view and message text.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.ikeyboard.theme.love.heart.neon.R

class ActivityPushBinding(private val rootView: LinearLayout, val phoneView: View, val tvMessage: TextView) : ViewBinding {
    override fun getRoot() = rootView

    companion object {
        fun inflate(inflater: LayoutInflater): ActivityPushBinding {
            // Inflated with no parent and not attached, so the caller must place the root itself.
            val root = inflater.inflate(R.layout.activity_push, null, false) as LinearLayout
            // requireViewById throws if either id is absent, so a binding is never built with a
            // missing view.
            return ActivityPushBinding(root, root.requireViewById(R.id.phoneView), root.requireViewById(R.id.tvMessage))
        }
    }
}
