/*
 * Holds the wallpaper home screen's views, passed in by the caller without checks: a TabLayout and
 * ViewPager2 with their tab container, a category status view and three image entries.
 */
package databinding

import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import androidx.viewpager2.widget.ViewPager2
import com.bralerix.ui.weiget.StatusPageView
import com.google.android.material.tabs.TabLayout

class WallpaperHomeBinding(
    private val rootView: ConstraintLayout,
    val appMore: AppCompatImageView,
    val categoryStatusView: StatusPageView,
    val ivPartnerEntry: AppCompatImageView,
    val ivSubscribe: AppCompatImageView,
    val tabContainer: FrameLayout,
    val tabLayout: TabLayout,
    val viewPager2: ViewPager2,
) : ViewBinding {
    override fun getRoot() = rootView
}
