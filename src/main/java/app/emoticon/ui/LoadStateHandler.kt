/*
 * Callable that maps a load state onto the activity's binding. It switches among the idle, error
 * and completed views and sets the binding's empty flag. EMPTY hides far more than the other
 * states, and none of the other branches restore what it hid.
 */
package app.emoticon.ui

import android.view.View
import com.ikeyboard.theme.love.heart.neon.R
import com.bralerix.emoticon.ui.activity.EmoticonContentActivity
import state.LoadState

class LoadStateHandler(private val activity: EmoticonContentActivity) : (LoadState?) -> Unit {

    /**
     * LOADING, COMPLETE and ERROR each show exactly one of the three state views and clear the empty
     * flag. Null or any other state changes nothing.
     */
    override fun invoke(state: LoadState?) {
        when (state) {
            LoadState.LOADING -> {
                // The idle view doubles as the loading indicator.
                activity.binding.idleView.visibility = View.VISIBLE
                activity.binding.errorView.visibility = View.GONE
                activity.binding.completedView.visibility = View.GONE
                activity.binding.setIsEmpty(false)
            }
            LoadState.COMPLETE -> {
                activity.binding.completedView.visibility = View.VISIBLE
                activity.binding.errorView.visibility = View.GONE
                activity.binding.idleView.visibility = View.GONE
                activity.binding.setIsEmpty(false)
            }
            LoadState.ERROR -> {
                activity.binding.errorView.visibility = View.VISIBLE
                activity.binding.idleView.visibility = View.GONE
                activity.binding.completedView.visibility = View.GONE
                activity.binding.setIsEmpty(false)
            }
            // Sets the empty flag and hides all three state views plus the action view. It also
            // swaps the list to a bordered background. The icon and title become INVISIBLE rather
            // than GONE, so they keep their layout space. LOADING, COMPLETE and ERROR never reset
            // the action view, icon, title or list background. After EMPTY those stay hidden or
            // changed.
            LoadState.EMPTY -> {
                activity.binding.setIsEmpty(true)
                activity.binding.errorView.visibility = View.GONE
                activity.binding.completedView.visibility = View.GONE
                activity.binding.idleView.visibility = View.GONE
                activity.binding.actionView.visibility = View.GONE
                activity.binding.rvEmoticons
                    .setBackgroundResource(R.drawable.bg_gray_border_corners_12dp)
                activity.binding.ivEmoticon.visibility = View.INVISIBLE
                activity.binding.titleView.visibility = View.INVISIBLE
            }
            else -> {}
        }
    }
}
