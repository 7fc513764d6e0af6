package app.databinding

import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding

/**
 * Holds a ConstraintLayout root, an ad card, a progress bar and three text views; callers build it
 * from views they found.
 */
class DialogPuzzleWallpaperSetBinding(
    private val rootView: ConstraintLayout,
    val adContainer: CardView,
    val progressBar: ProgressBar,
    val setAsBothTV: AppCompatTextView,
    val setAsLockscreenTV: AppCompatTextView,
    val setAsWallpaperTV: AppCompatTextView,
) : ViewBinding {
    override fun getRoot() = rootView
}
