/*
 * Inflates the theme-pack unlock layout and collects its views into one object. inflate looks up
 * every child by id right after inflation and wraps the two included progress layouts in
 * ProgressBarBinding. A layout missing any id therefore fails at once, not when the view is first
 * used.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.view.ViewCompat.requireViewById
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.ikeyboard.theme.love.heart.neon.R

class FragmentThemepackUnlockBinding(
    private val rootView: FrameLayout,
    val panel: ConstraintLayout,
    val rvPack: RecyclerView,
    val viewDismiss: View,
    val viewDismissFinish: View,
    val flUnlock: FrameLayout,
    val btnUnlock: TextView,
    val progressBar: ProgressBarBinding,
    val tvApply: TextView,
    val applyProgressBar: ProgressBarBinding,
    val tvFindMore: TextView,
    val ivArrowDown: ImageView,
    val ivArrowDownFinish: ImageView,
    val unlockGroup: Group,
    val lockGroup: Group
) : ViewBinding {
    override fun getRoot() = rootView

    companion object {
        /**
         * The arguments follow LayoutInflater.inflate. The returned view is cast to FrameLayout,
         * so it must be one or a ClassCastException is thrown.
         */
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentThemepackUnlockBinding {
            val root = inflater.inflate(R.layout.fragment_themepack_unlock, parent, attachToParent) as FrameLayout
            return FragmentThemepackUnlockBinding(
                root,
                requireViewById(root, R.id.panel),
                requireViewById(root, R.id.rvPack),
                requireViewById(root, R.id.viewDismiss),
                requireViewById(root, R.id.viewDismissFinish),
                requireViewById(root, R.id.flUnlock),
                requireViewById(root, R.id.btnUnlock),
                ProgressBarBinding.bind(requireViewById(root, R.id.progressBar)),
                requireViewById(root, R.id.tvApply),
                ProgressBarBinding.bind(requireViewById(root, R.id.applyProgressBar)),
                requireViewById(root, R.id.tvFindMore),
                requireViewById(root, R.id.ivArrowDown),
                requireViewById(root, R.id.ivArrowDownFinish),
                requireViewById(root, R.id.unlockGroup),
                requireViewById(root, R.id.lockGroup)
            )
        }
    }
}
