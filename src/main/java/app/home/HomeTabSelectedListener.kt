package app.home

import com.google.android.material.tabs.TabLayout

class HomeTabSelectedListener(private val fragment: KeyboardHomeFragment) : TabLayout.OnTabSelectedListener {
    /**
     * Calls trackCurrentPage on each newly selected tab; unselect and reselect do nothing, so
     * tapping the current tab again is not tracked.
     */
    override fun onTabSelected(tab: TabLayout.Tab) = fragment.trackCurrentPage()

    override fun onTabUnselected(tab: TabLayout.Tab) {}

    override fun onTabReselected(tab: TabLayout.Tab) {}
}
