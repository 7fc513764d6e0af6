/*
 * Callable that fills the activity's emoticon list from a given list and gives its container a
 * rounded gray background.
 */
package app.emoticon.ui

import com.ikeyboard.theme.love.heart.neon.R
import com.bralerix.emoticon.ui.activity.EmoticonContentActivity
import emoticonlist.EmoticonListAdapter

class EmoticonListUpdater(private val activity: EmoticonContentActivity) : (ArrayList<*>?) -> Unit {

    override fun invoke(list: ArrayList<*>?) {
        // A null or empty list leaves the background and the current adapter as they are. Any
        // other list gets a brand-new adapter on each call.
        if (list != null && !list.isEmpty()) {
            activity.binding.contentContainer
                .setBackgroundResource(R.drawable.bg_gray_corners_12dp)
            activity.binding.rvEmoticons
                .setAdapter(EmoticonListAdapter(activity, list))
        }
    }

}
