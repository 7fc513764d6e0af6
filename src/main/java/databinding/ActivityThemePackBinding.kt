/*
 * Inflates the theme pack screen with a frame root and binds its title, keyboard and font frames,
 * status page and unlock panel, each looked up by id.
 */
package databinding

import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.bralerix.ui.weiget.StatusPageView
import com.ikeyboard.theme.love.heart.neon.R

class ActivityThemePackBinding(
    private val rootView: FrameLayout,
    val tvTitle: TextView,
    val flKeyboard: FrameLayout,
    val flFont: FrameLayout,
    val statusView: StatusPageView,
    val flUnlockPanel: FrameLayout
) : ViewBinding {
    override fun getRoot() = rootView

    companion object {
        fun inflate(inflater: LayoutInflater): ActivityThemePackBinding {
            // Not attached to a parent; the cast fails if the layout's root is not a FrameLayout.
            val root = inflater.inflate(R.layout.activity_theme_pack, null, false) as FrameLayout
            // Each lookup throws at once if its id is missing, so a binding is never built with an
            // absent view.
            return ActivityThemePackBinding(root, androidx.core.view.ViewCompat.requireViewById<TextView>(root, R.id.tvTitle), androidx.core.view.ViewCompat.requireViewById<FrameLayout>(root, R.id.flKeyboard), androidx.core.view.ViewCompat.requireViewById<FrameLayout>(root, R.id.flFont), androidx.core.view.ViewCompat.requireViewById<StatusPageView>(root, R.id.statusView), androidx.core.view.ViewCompat.requireViewById<FrameLayout>(root, R.id.flUnlockPanel))
        }
    }
}
