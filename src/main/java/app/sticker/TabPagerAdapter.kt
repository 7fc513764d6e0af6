/*
 * Supplies the store pager's pages: each fragment comes from the given position-to-fragment
 * function, and the page count equals the number of titles, which also label the tabs. Five titles
 * are read from string resources when the adapter is built, so the fragment must be attached to a
 * context at that point.
 */
package app.sticker

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.ikeyboard.theme.love.heart.neon.R

import java.util.ArrayList

class TabPagerAdapter(
    fragment: Fragment,
    val pageFactory: (position: Int) -> Fragment
) : FragmentStateAdapter(fragment) {

    val titles = ArrayList<String>()

    init {
        titles.add(fragment.getString(R.string.title_zallerio_no_lang))
        titles.add(fragment.getString(R.string.title_sticker_store))
        titles.add(fragment.getString(R.string.title_textart))
        titles.add(fragment.getString(R.string.title_sound))
        titles.add(fragment.getString(R.string.title_emotion_no_lang))
    }

    override fun createFragment(position: Int): Fragment {
        return pageFactory.invoke(position)
    }

    override fun getItemCount(): Int = titles.size

}
