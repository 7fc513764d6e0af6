package app.home

import androidx.fragment.app.Fragment
import com.bralerix.data.model.HomeCategory
import home.HomeFragment

object HomePageFactory {
    /**
     * Builds each tab's HomeFragment from the category's key.
     */
    fun create(category: HomeCategory): Fragment = HomeFragment.newInstance(category.key)
}
