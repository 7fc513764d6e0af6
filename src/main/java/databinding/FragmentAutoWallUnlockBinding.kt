/*
 * Groups the auto-wallpaper unlock screen's views as plain constructor fields, including a
 * HorizontalRecyclerView list and a start text. None of them is looked up or checked here.
 */
package databinding

import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.viewbinding.ViewBinding
import com.bralerix.plugin.ad.AdContainerView
import com.common.widgets.HorizontalRecyclerView

class FragmentAutoWallUnlockBinding(
    private val rootView: LinearLayoutCompat,
    val adContainer: AdContainerView,
    val llSelectTip: LinearLayoutCompat,
    val rvWall: HorizontalRecyclerView,
    val tvSelectTip: AppCompatTextView,
    val tvStart: AppCompatTextView,
) : ViewBinding {
    override fun getRoot() = rootView
}
