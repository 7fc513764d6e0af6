/*
 * Holds the views of the DIY theme save screen. These are a rounded frame around the preview
 * keyboard, which is kept as a nested binding, a floating switch for the preview, and close and
 * apply controls. It also holds an ad frame with its background and unlock text, a loading
 * indicator and a divider. It has no factory, so callers pass in found views.
 */
package databinding

import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import com.bralerix.widget.RoundFrameLayout
import com.google.android.material.floatingactionbutton.FloatingActionButton

class DiyThemeSaveBinding(
    private val rootView: ConstraintLayout,
    val adContainer: FrameLayout,
    val bgAdView: View,
    val fabKeyboardPreviewSwitch: FloatingActionButton,
    val ivDiyThemeSaveClose: AppCompatImageView,
    val loadingIV: ProgressBar,
    val themePreview: PreviewKeyboardBinding,
    val themePreviewLayout: RoundFrameLayout,
    val tvAdUnlock: AppCompatTextView,
    val tvDiyThemeSaveApply: AppCompatTextView,
    val viewActionDivider: View
) : ViewBinding {
    override fun getRoot(): ConstraintLayout = rootView
}
