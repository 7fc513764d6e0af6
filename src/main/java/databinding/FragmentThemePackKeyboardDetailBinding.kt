/*
 * Keeps the theme-pack keyboard detail views as references supplied by the caller. These include
 * apply, download and unlock controls and a nested ProgressBarBinding for the included progress
 * layout.
 */
package databinding

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import com.bralerix.ui.weiget.CenterTextLayout
import com.bralerix.ui.weiget.StatusPageView

class FragmentThemePackKeyboardDetailBinding(
    private val rootView: ConstraintLayout,
    val btnApply: AppCompatButton,
    val btnDownload: AppCompatButton,
    val btnUnlock: CenterTextLayout,
    val flContentLayout: ConstraintLayout,
    val imgThemePreview: AppCompatImageView,
    val progressBar: ProgressBarBinding,
    val viewDetailStatus: StatusPageView
) : ViewBinding {
    override fun getRoot() = rootView
}
