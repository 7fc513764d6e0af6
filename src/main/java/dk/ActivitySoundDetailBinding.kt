/*
 * Holds the sound detail screen's views: an ad container, close, share, icon and play images, and
 * download and apply texts. It also holds two ProgressBars with a percent text, plus the action
 * and download-mode frames. The constructor only stores them and neither inflates nor looks
 * anything up.
 */
package dk

import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import com.bralerix.plugin.ad.AdContainerView

class ActivitySoundDetailBinding(
    private val rootView: ConstraintLayout,
    val adContainer: AdContainerView,
    val flAction: FrameLayout,
    val flDownloadMode: FrameLayout,
    val ivClose: AppCompatImageView,
    val ivDownloadComplete: AppCompatImageView,
    val ivShare: AppCompatImageView,
    val ivSoundIcon: AppCompatImageView,
    val ivSoundPlay: AppCompatImageView,
    val pbDownloadPercent: ProgressBar,
    val progressIndicator: ProgressBar,
    val tvApply: AppCompatTextView,
    val tvDownload: AppCompatTextView,
    val tvDownloadPercent: AppCompatTextView,
) : ViewBinding {
    override fun getRoot() = rootView
}
