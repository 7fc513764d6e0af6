/*
 * Inflates a more-apps list item and checks that both its thumbnail and name children exist before
 * building the binding.
 */
package databinding

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import androidx.viewbinding.ViewBindings
import com.common.widgets.RatioImageView
import com.ikeyboard.theme.love.heart.neon.R

/**
 * The private constructor leaves inflate as the only way to build this binding.
 */
class MoreAppsItemBinding private constructor(
    private val rootView: LinearLayout,
    val ivThumb: RatioImageView,
    val tvName: TextView,
) : ViewBinding {

    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup): MoreAppsItemBinding {
            // The parent only supplies LayoutParams for the root; with attach false the caller
            // adds the view itself.
            val root = inflater.inflate(R.layout.more_apps_item_no_title, parent, false)
            // id always holds the id last looked up, so the exception below names the first
            // missing view.
            var id = R.id.ivThumb
            val ivThumb = ViewBindings.findChildViewById<RatioImageView>(root, id)
            if (ivThumb != null) {
                id = R.id.tvName
                val tvName = ViewBindings.findChildViewById<TextView>(root, id)
                if (tvName != null) return MoreAppsItemBinding(root as LinearLayout, ivThumb, tvName)
            }
            throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(id))
        }
    }
}
