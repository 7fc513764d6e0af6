/*
 * Holds the views of the puzzle wallpaper result screen: the preview background, result image,
 * close and apply controls, title and content frames, and a card used as the ad slot. It has no
 * factory, so callers pass in found views.
 */
package databinding

import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding

class ActivityPuzzleWallpaperResultBinding(
    private val rootView: ConstraintLayout,
    val adContainer: CardView,
    val bgPreview: AppCompatImageView,
    val flContent: FrameLayout,
    val flTitle: FrameLayout,
    val ivClose: AppCompatImageView,
    val ivResult: AppCompatImageView,
    val tvApply: AppCompatTextView,
) : ViewBinding {
    override fun getRoot() = rootView
}
