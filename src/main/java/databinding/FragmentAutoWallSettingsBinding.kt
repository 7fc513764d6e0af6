/*
 * Holds the views of the auto-wallpaper settings screen. The constructor looks nothing up, so the
 * caller must find each view and pass it in parameter order.
 */
package databinding

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.viewbinding.ViewBinding
import com.bralerix.plugin.ad.AdContainerView

class FragmentAutoWallSettingsBinding(
    private val rootView: LinearLayoutCompat,
    val adContainer: AdContainerView,
    val ivDoubleTab: AppCompatImageView,
    val ivPhoneUnlock: AppCompatImageView,
    val llIntervalTimeChoice: LinearLayoutCompat,
    val llSpecificTimeChoice: LinearLayoutCompat,
    val tvIntervalTime: AppCompatTextView,
    val tvSpecificTime: AppCompatTextView,
    val tvStart: AppCompatTextView,
) : ViewBinding {
    /**
     * Returns the outer LinearLayoutCompat, the view a host attaches or shows.
     */
    override fun getRoot() = rootView
}
