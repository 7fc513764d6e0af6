/*
 * Holds the views of the DIY completion screen: a keyboard preview, action and back controls, a
 * control frame and an ad slot. The progress bar is a nested binding whose text is reached through
 * progressBar.
 */
package databinding

import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import com.bralerix.plugin.ad.AdContainerView
import com.quaberia.diy.theme.preview.KeyboardViewLayout

class DiyThemeCompleteBinding(
    private val rootView: ConstraintLayout,
    val adContainer: AdContainerView,
    val btnAction: AppCompatButton,
    val ivBack: AppCompatImageView,
    val keyboardView: KeyboardViewLayout,
    val llControl: FrameLayout,
    val progressBar: DiyProgressBarBinding
) : ViewBinding {
    override fun getRoot() = rootView
}
