/*
 * Binding for keyboard_home, which is inflated with a LinearLayout root. It looks up six child
 * views by id and is returned with the root.
 */
package app.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.view.ViewCompat
import androidx.viewbinding.ViewBinding
import androidx.viewpager2.widget.ViewPager2
import com.bralerix.ui.weiget.StatusPageView
import com.google.android.material.tabs.TabLayout
import com.ikeyboard.theme.love.heart.neon.R

class KeyboardHomeBinding(
    private val rootView: LinearLayout,
    val appMore: View,
    val categoryStatusView: StatusPageView,
    val ivPartnerEntry: ImageView,
    val ivSubscribe: View,
    val tabLayout: TabLayout,
    val viewPager2: ViewPager2,
) : ViewBinding {
    override fun getRoot() = rootView

    companion object {
        /**
         * JvmStatic lets Java callers call inflate on the class without going through Companion.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): KeyboardHomeBinding {
            // Always inflated unattached, then added by hand, so the returned root stays the
            // LinearLayout the cast needs. The parent still supplies the XML layout params, and
            // attachToParent with a null parent throws at parent!!.
            val root = inflater.inflate(R.layout.keyboard_home, parent, false) as LinearLayout
            if (attachToParent) parent!!.addView(root)
            // Each child is looked up with requireViewById, so any missing id throws here rather
            // than later.
            return KeyboardHomeBinding(
                root,
                ViewCompat.requireViewById(root, R.id.appMore),
                ViewCompat.requireViewById(root, R.id.categoryStatusView),
                ViewCompat.requireViewById(root, R.id.ivPartnerEntry),
                ViewCompat.requireViewById(root, R.id.ivSubscribe),
                ViewCompat.requireViewById(root, R.id.tabLayout),
                ViewCompat.requireViewById(root, R.id.viewPager2),
            )
        }
    }
}
