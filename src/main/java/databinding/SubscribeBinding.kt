/*
 * Holds the subscribe screen's views, all supplied by the caller: an overlay view, an
 * AutoScrollRecyclerView of cards and a second item list. It also holds the close and continue
 * controls, a call-to-action Group and layout, and a policy text.
 */
package databinding

import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.bralerix.ui.weiget.AutoScrollRecyclerView

class SubscribeBinding(
    private val rootView: ConstraintLayout,
    val bgViewOver: View,
    val cardRecyclerview: AutoScrollRecyclerView,
    val closeIV: AppCompatImageView,
    val continueLayout: FrameLayout,
    val ctaGroup: Group,
    val ctaLayout: View,
    val recyclerItems: RecyclerView,
    val tvPolicy: AppCompatTextView,
) : ViewBinding {
    override fun getRoot() = rootView
}
