/*
 * Forwards each tab selection to the home fragment's trackCurrentPage; unselected and reselected
 * tabs do nothing.
 */
package wallpaper.home

import com.google.android.material.tabs.TabLayout

class PageTabListener(private val fragment: WallpaperHomeFragment) : TabLayout.OnTabSelectedListener {
    override fun onTabSelected(tab: TabLayout.Tab) = fragment.trackCurrentPage()

    override fun onTabUnselected(tab: TabLayout.Tab) {}

    override fun onTabReselected(tab: TabLayout.Tab) {}
}
