/*
 * Gives the selected tab's text the pair's first size and every other tab the second, for example
 * 18 and 15 sp.
 */
package app.theme

import android.util.TypedValue
import android.widget.TextView
import androidx.core.view.children
import com.google.android.material.tabs.TabLayout

class ThemeTabSelectedListener(
    private val tabLayout: TabLayout,
    private val textSizes: Pair<Float, Float>,
) : TabLayout.OnTabSelectedListener {

    override fun onTabSelected(tab: TabLayout.Tab) {
        // Resizing every tab, and not just the new one, keeps all sizes right even if an unselect
        // callback was missed.
        for (i in 0 until tabLayout.tabCount) {
            val other = tabLayout.getTabAt(i) ?: continue
            setTextSize(other, if (other == tab) textSizes.first else textSizes.second)
        }
    }

    override fun onTabUnselected(tab: TabLayout.Tab) = setTextSize(tab, textSizes.second)

    override fun onTabReselected(tab: TabLayout.Tab) {}

    private fun setTextSize(tab: TabLayout.Tab, size: Float) {
        // Only TextViews that are direct children of the tab view change size.
        tab.view.children.filterIsInstance<TextView>().forEach { it.setTextSize(TypedValue.COMPLEX_UNIT_SP, size) }
    }
}
