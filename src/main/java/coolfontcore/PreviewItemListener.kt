/*
 * Routes the detail page's preview taps and shows unlock progress on it. Creating the listener
 * registers it with the host as its unlock callback. Letter taps open the letter page with the
 * resource, letter and source as extras, and status taps pick an action from the button state.
 * Progress text goes to statusView, which stays null until a caller sets it.
 */
package coolfontcore

import android.content.Intent
import android.widget.TextView
import android.widget.Toast
import com.bralerix.zallerio.ZalleRioDetailActivity
import com.bralerix.zallerio.ZalleRioLetterActivity
import com.ikeyboard.theme.love.heart.neon.R
import preview.PreviewLetterItem
import state.ButtonState
import unlock.UnlockCallback

// Taps on the preview grid of the cool-font detail page, and its unlock progress
class PreviewItemListener(private val host: ZalleRioDetailActivity) : UnlockCallback {
    var statusView: TextView? = null

    init {
        // Registering in init means that creating the listener is enough to receive callbacks.
        host.setCallback(this)
    }

    fun onLetterClick(item: PreviewLetterItem) {
        host.startActivity(
            Intent(host, ZalleRioLetterActivity::class.java)
                .putExtra("key_resource", host.viewModel.resource)
                .putExtra("key_letter", item.letter.toString())
                .putExtra("key_source", host.source)
        )
    }

    fun onStatusClick(status: ButtonState) {
        when (status) {
            // A locked item shows a reward ad, and the ad callback reports success to the host.
            ButtonState.LOCKED -> host.getAdStyle().showReward(host) { host.onUnlockSuccess() }
            ButtonState.ADD -> host.viewModel.download()
            ButtonState.APPLY, ButtonState.APPLIED -> host.onApplyClick()
            // Taps during a download do nothing.
            ButtonState.DOWNLOADING -> {}
        }
    }

    override fun onProgress(progress: Int) {
        // Fills the host's progress string with the number, so 40 is shown in place of the
        // placeholder.
        statusView?.text = host.getString(R.string.cool_font_progress, progress)
    }

    override fun onComplete() {}

    override fun onUnlocked() {
        Toast.makeText(host, host.getUnlockSuccessMessage(), Toast.LENGTH_SHORT).show()
    }
}
