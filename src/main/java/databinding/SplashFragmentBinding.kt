/*
 * Holds the splash screen's loading ProgressBar, progress text and GradientTextView app name under
 * a ConstraintLayout root, all set by the caller.
 */
package databinding

import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import com.bralerix.ui.weiget.GradientTextView

class SplashFragmentBinding(
    private val rootView: ConstraintLayout,
    val loadingPB: ProgressBar,
    val progressTV: AppCompatTextView,
    val tvAppName: GradientTextView,
) : ViewBinding {
    override fun getRoot() = rootView
}
