/*
 * ViewPager2 adapter over a mutable list of HomeCategory; each page's fragment comes from the
 * factory.
 */
package app.homepager

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.home.HomePageFactory
import com.bralerix.data.model.HomeCategory

class HomePagerAdapter(fragment: Fragment, private val factory: HomePageFactory) : FragmentStateAdapter(fragment) {
    /**
     * Callers edit it directly and must notify; each position indexes into it, so an out-of-range
     * index throws.
     */
    val items = mutableListOf<HomeCategory>()

    fun getPageName(position: Int) = items[position].name

    override fun getItemCount() = items.size

    override fun createFragment(position: Int) = factory.create(items[position])
}
