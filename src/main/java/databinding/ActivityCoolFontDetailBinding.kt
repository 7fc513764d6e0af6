/*
 * Holds the views of the cool-font detail screen: the ad slot, input field, close and share
 * controls, preview list and title. It has no inflate or bind of its own, so callers build it from
 * found views.
 */
package databinding

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.bralerix.plugin.ad.AdContainerView
import com.bralerix.ui.tryout.chat.ZalleRioDetailEditText

class ActivityCoolFontDetailBinding(
    private val rootView: ConstraintLayout,
    val adContainer: AdContainerView,
    val editInput: ZalleRioDetailEditText,
    val ivClose: AppCompatImageView,
    val ivShare: AppCompatTextView,
    val recyclerList: RecyclerView,
    val tvZalleRioTitle: AppCompatTextView,
) : ViewBinding {
    override fun getRoot() = rootView
}
