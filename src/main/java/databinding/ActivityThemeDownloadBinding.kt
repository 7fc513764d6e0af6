/*
 * Inflates the theme download screen and binds its progress bar, name and status text. Each id is
 * checked in turn, and a missing view fails with the name of the first absent id. The constructor
 * is private, so inflate is the only way to build one.
 */
package databinding

import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import androidx.viewbinding.ViewBindings
import com.ikeyboard.theme.love.heart.neon.R

class ActivityThemeDownloadBinding private constructor(
    private val rootView: LinearLayout,
    val pbDownload: ProgressBar,
    val tvName: TextView,
    val tvStatus: TextView,
) : ViewBinding {

    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityThemeDownloadBinding {
            // Inflated with no parent and not attached, so the caller sets the root in place.
            val root = inflater.inflate(R.layout.activity_theme_download, null, false)
            // id is updated before each lookup, so at the throw it names the view that was not
            // found; if tvName is absent, the message ends with its resource name.
            var id = R.id.pbDownload
            val pbDownload = ViewBindings.findChildViewById<ProgressBar>(root, id)
            if (pbDownload != null) {
                id = R.id.tvName
                val tvName = ViewBindings.findChildViewById<TextView>(root, id)
                if (tvName != null) {
                    id = R.id.tvStatus
                    val tvStatus = ViewBindings.findChildViewById<TextView>(root, id)
                    // The root is cast only after all three children are found.
                    if (tvStatus != null) return ActivityThemeDownloadBinding(root as LinearLayout, pbDownload, tvName, tvStatus)
                }
            }
            // Reached only when one of the lookups returned null.
            throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(id))
        }
    }
}
