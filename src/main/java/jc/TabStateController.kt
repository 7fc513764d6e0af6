/*
 * Acts as the TabLayoutMediator's configuration strategy. onConfigureTab inflates a custom view
 * for each tab and sets its title from titles, which covers positions 0 to 4 only. updateTab later
 * shows or hides that custom view's done mark, so it works only on tabs already configured here.
 */
package jc

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.core.view.ViewCompat
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.ikeyboard.theme.love.heart.neon.R

// Gives each DIY tab its title, selection indicator and done mark
class TabStateController(private val context: Context, private val tabLayout: TabLayout) :
    TabLayoutMediator.TabConfigurationStrategy {
    private val titles = intArrayOf(
        R.string.diy_tab_background, R.string.diy_tab_button, R.string.diy_tab_sound,
        R.string.diy_tab_font, R.string.diy_tab_effect
    )

    override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
        // Inflated without attaching; the view is added to the tab through customView instead.
        val view = LayoutInflater.from(context).inflate(R.layout.item_diy_tab, tabLayout, false)
        ViewCompat.requireViewById<TextView>(view, R.id.tvTab).setText(titles[position])
        tab.customView = view
    }

    /**
     * Acts on the TabLayout passed in, not the constructor's one. A missing tab, custom view or
     * mark is skipped.
     */
    fun updateTab(tabLayout: TabLayout, index: Int, finished: Boolean) {
        tabLayout.getTabAt(index)?.customView?.findViewById<View>(R.id.ivCompat)?.visibility =
            if (finished) View.VISIBLE else View.GONE
    }
}
