/*
 * Inflates the unlock confirmation dialog and binds its ad frame, unlock row, loading bar,
 * first-step marker and text, and theme name.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.viewbinding.ViewBinding
import com.ikeyboard.theme.love.heart.neon.R

class DialogUnlockConfirmBinding(
    private val rootView: LinearLayout,
    val adContainer: FrameLayout,
    val llUnlock: LinearLayout,
    val loadingBar: ProgressBar,
    val ivStep1Finish: View,
    val step1: TextView,
    val tvThemeName: TextView,
) : ViewBinding {
    override fun getRoot() = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): DialogUnlockConfirmBinding {
            // Always inflated unattached, so the returned root is the dialog's LinearLayout even
            // when attaching.
            val root = inflater.inflate(R.layout.dialog_unlock_confirm, parent, false) as LinearLayout
            // Attaching is done by hand after inflation; parent must be non-null when
            // attachToParent is true, or !! throws.
            if (attachToParent) parent!!.addView(root)
            // Each requireViewById throws if its id is absent.
            return DialogUnlockConfirmBinding(
                root,
                ViewCompat.requireViewById(root, R.id.adContainer),
                ViewCompat.requireViewById(root, R.id.llUnlock),
                ViewCompat.requireViewById(root, R.id.loadingBar),
                ViewCompat.requireViewById(root, R.id.ivStep1Finish),
                ViewCompat.requireViewById(root, R.id.step1),
                ViewCompat.requireViewById(root, R.id.tvThemeName),
            )
        }
    }
}
