package app.databinding

import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.viewbinding.ViewBinding
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout

/**
 * Holds a LinearLayout root, two image views, a tab container, a TabLayout and a ViewPager2;
 * callers build it from views they found.
 */
class FragmentStickerStoreBinding(
    private val rootView: LinearLayout,
    val appMore: AppCompatImageView,
    val ivSubscribe: AppCompatImageView,
    val tabContainer: FrameLayout,
    val tabLayout: TabLayout,
    val viewPager2: ViewPager2,
) : ViewBinding {
    override fun getRoot() = rootView
}
