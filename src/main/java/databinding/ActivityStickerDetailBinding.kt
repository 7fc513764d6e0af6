/*
 * Holds the views of the sticker detail screen under a frame root: the sticker list, icon and
 * title, close and share controls, a download progress bar, and separate apply, download and
 * unlock buttons inside an action container. It has no factory, so callers build it from found
 * views.
 */
package databinding

import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.bralerix.plugin.ad.AdContainerView

class ActivityStickerDetailBinding(
    private val rootView: FrameLayout,
    val actionContainer: FrameLayout,
    val adContainer: AdContainerView,
    val ivClose: AppCompatImageView,
    val ivIcon: AppCompatImageView,
    val ivShare: AppCompatImageView,
    val pbDownloadPercent: ProgressBar,
    val rvList: RecyclerView,
    val tvApply: AppCompatButton,
    val tvDownload: AppCompatButton,
    val tvTitle: AppCompatTextView,
    val tvUnlock: AppCompatButton,
) : ViewBinding {
    override fun getRoot() = rootView
}
