/*
 * Keeps the views of a CardView header: a cover view, content and failure images, a Lottie loading
 * animation, a ProgressBar and three text views. All of them are supplied by the caller.
 */
package databinding

import android.view.View
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.viewbinding.ViewBinding
import com.airbnb.lottie.LottieAnimationView

class ItemDiyBgAiProgressHeaderBinding(
    private val rootView: CardView,
    val bgContentCover: View,
    val ivContent: AppCompatImageView,
    val ivFailed: AppCompatImageView,
    val loadingGeneral: LottieAnimationView,
    val progressBar: ProgressBar,
    val tvCheckNow: AppCompatTextView,
    val tvProgressText: AppCompatTextView,
    val tvState: AppCompatTextView
) : ViewBinding {
    override fun getRoot() = rootView
}
