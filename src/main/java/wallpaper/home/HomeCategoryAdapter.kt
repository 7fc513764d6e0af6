/*
 * Feeds a ViewPager2 one WallpaperCategoryFragment for each category in items, by position.
 */
package wallpaper.home

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.bralerix.data.model.wallpaper.WallpaperCategory

class HomeCategoryAdapter(fragment: Fragment) : FragmentStateAdapter(fragment) {
    /**
     * The adapter does not observe this list, so whoever changes it must call a notify method.
     */
    val items = mutableListOf<WallpaperCategory>()

    override fun getItemCount() = items.size

    override fun createFragment(position: Int) = WallpaperCategoryFragment.newInstance(items[position])
}
