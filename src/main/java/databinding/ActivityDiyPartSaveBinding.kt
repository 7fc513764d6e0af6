/*
 * Holds the views of the DIY part save screen around a keyboard preview, including the action and
 * save buttons, back controls and control frame. The progress bar is kept as a nested binding, so
 * its text is reached through progressBar.tvProgress.
 */
package databinding

import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import com.bralerix.plugin.ad.AdContainerView
import com.quaberia.diy.theme.preview.KeyboardViewLayout

class ActivityDiyPartSaveBinding(
    private val rootView: ConstraintLayout,
    val adContainer: AdContainerView,
    val btnAction: AppCompatButton,
    val btnBack: LinearLayout,
    val btnSaveNow: AppCompatTextView,
    val flControl: FrameLayout,
    val ivBack: AppCompatImageView,
    val keyboardView: KeyboardViewLayout,
    val llBackGroup: LinearLayout,
    val progressBar: DiyProgressBarBinding
) : ViewBinding {
    override fun getRoot() = rootView
}
