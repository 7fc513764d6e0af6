/*
 * Routes detail-page taps: on the text-art page any tap finishes the activity, and on the sound
 * page each view maps to an action on SoundDetailViewModel.
 */
package click

import android.content.Intent
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.bralerix.sound.ui.SoundDetailActivity
import com.bralerix.ui.britenix.detail.BritenixDetailActivity
import com.ikeyboard.theme.love.heart.neon.R
import el.SoundDetailViewModel

// Click dispatcher; id 8: the sound detail page's close, share, play, download and apply; id 17: the text-art
// detail page's back
class DetailClickListener(private val target: Any, private val id: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        // Checked first so the sound-page cast below never sees a text-art target.
        if (id == 17) return (target as BritenixDetailActivity).finish()
        val activity = target as SoundDetailActivity
        // ViewModelProvider returns the instance already stored for this activity, if any, not a
        // new one on each tap.
        val viewModel = ViewModelProvider(activity)[SoundDetailViewModel::class.java]
        when (v.id) {
            R.id.ivClose -> activity.onBackPressedDispatcher.onBackPressed()
            R.id.ivShare -> activity.startActivity(Intent.createChooser(Intent(Intent.ACTION_SEND).apply {
                type = "text/plain"
                // A null sound or null field shows up as the text "null" in the shared message.
                putExtra(Intent.EXTRA_TEXT, "${viewModel.sound?.name} ${viewModel.sound?.download_url}")
            }, null))
            R.id.ivSoundPlay -> viewModel.play()
            R.id.tvDownload -> viewModel.download()
            R.id.tvApply -> viewModel.apply()
        }
    }
}
