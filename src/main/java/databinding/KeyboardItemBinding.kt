/*
 * Holds one keyboard theme item's views in mirrored select and unselect sets. Each card has a
 * preview image, apply, control, loading and unlock containers and a progress text, and one title
 * is shared. The references come in through the constructor and are not checked.
 */
package databinding

import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding

class KeyboardItemBinding(
    private val rootView: ConstraintLayout,
    val cardSelect: CardView,
    val cardUnSelect: CardView,
    val imgSelectThemePreview: AppCompatImageView,
    val imgUnSelectThemePreview: AppCompatImageView,
    val llSelectApply: LinearLayout,
    val llSelectControl: FrameLayout,
    val llSelectLoading: LinearLayout,
    val llSelectUnlock: LinearLayout,
    val llUnSelectApply: LinearLayout,
    val llUnSelectControl: FrameLayout,
    val llUnSelectLoading: LinearLayout,
    val llUnSelectUnlock: LinearLayout,
    val progressSelectText: AppCompatTextView,
    val progressUnSelectText: AppCompatTextView,
    val tvTitle: AppCompatTextView
) : ViewBinding {
    override fun getRoot() = rootView
}
