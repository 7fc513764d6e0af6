/*
 * Supplies one DiyResPageFragment per tab, and the number of tabs comes from
 * DiyResourceRepository.tabs.
 */
package jc

import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.quaberia.diy.theme.res.bg.model.BackgroundCurrentThemeItem
import mc.DiyItemSelectListener
import repository.DiyResourceRepository

// The DIY editor's tabs: 0 background, 1 button, 2 sound, 3 font, 4 effect
class ThemePageAdapter(activity: FragmentActivity, private val listener: DiyItemSelectListener) :
    FragmentStateAdapter(activity) {
    var currentThemeItem: BackgroundCurrentThemeItem? = null

    override fun getItemCount() = DiyResourceRepository.tabs.size

    override fun createFragment(position: Int): Fragment = DiyResPageFragment().also {
        it.arguments = bundleOf(DiyResPageFragment.KEY_TAB to position)
        it.listener = listener
        // Read at creation time, so a later change reaches only pages created afterwards.
        it.currentThemeItem = currentThemeItem
    }
}
