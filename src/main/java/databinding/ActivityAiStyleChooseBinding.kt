/*
 * Holds the views of the AI style chooser screen under a constraint root: the ad slot, content
 * group, back and preview images, toolbar, style list and status page. Callers build it from views
 * already found in the layout.
 */
package databinding

import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.bralerix.plugin.ad.AdContainerView
import com.bralerix.ui.weiget.StatusPageView

class ActivityAiStyleChooseBinding(
    private val rootView: ConstraintLayout,
    val adContainer: AdContainerView,
    val groupContent: Group,
    val ivBack: AppCompatImageView,
    val ivPreview: AppCompatImageView,
    val llToolbar: FrameLayout,
    val rvStyle: RecyclerView,
    val statusView: StatusPageView
) : ViewBinding {
    override fun getRoot() = rootView
}
