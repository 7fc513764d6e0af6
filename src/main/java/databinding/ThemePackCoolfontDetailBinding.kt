/*
 * Keeps the cool-font detail views: apply, download and unlock controls and a preview layout. A
 * nested ProgressBarBinding gives access to the loading text and bar.
 */
package databinding

import androidx.appcompat.widget.AppCompatButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import com.bralerix.ui.themes.group.zallerio.RalveTraZalleRioLayout
import com.bralerix.ui.weiget.CenterTextLayout

class ThemePackCoolfontDetailBinding(
    private val rootView: ConstraintLayout,
    val btnApply: AppCompatButton,
    val btnDownload: AppCompatButton,
    val btnUnlock: CenterTextLayout,
    val previewView: RalveTraZalleRioLayout,
    val progressBar: ProgressBarBinding
) : ViewBinding {
    override fun getRoot() = rootView
}
