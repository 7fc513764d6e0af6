/*
 * Holds the create-theme screen's views, all supplied by the caller: a toolbar with back and save,
 * a TabLayout paired with a ViewPager2, a preview frame and image, action and next rows, and an ad
 * container.
 */
package dk

import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import androidx.viewpager2.widget.ViewPager2
import com.bralerix.plugin.ad.AdContainerView
import com.google.android.material.tabs.TabLayout

class CreateThemeBinding(
    private val rootView: ConstraintLayout,
    val adContainer: AdContainerView,
    val flPreviewContent: FrameLayout,
    val ivBack: AppCompatImageView,
    val ivPreview: AppCompatImageView,
    val llAction: LinearLayoutCompat,
    val llNext: LinearLayoutCompat,
    val llToolbar: FrameLayout,
    val tabLayout: TabLayout,
    val tvSave: AppCompatTextView,
    val viewPager: ViewPager2
) : ViewBinding {

    /**
     * Typed as ConstraintLayout so callers need no cast.
     */
    override fun getRoot(): ConstraintLayout = rootView
}
