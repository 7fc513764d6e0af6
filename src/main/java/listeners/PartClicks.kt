/*
 * Click and load handlers for the keyboard detail screen. Each one gets KeyboardThemeViewModel
 * from the activity's ViewModelProvider, so they all share the activity-scoped instance. Unlock,
 * download and apply forward to the matching view model method. The fragment must still be
 * attached when a handler runs, because requireActivity throws otherwise.
 */
package listeners

import android.graphics.drawable.Drawable
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.bralerix.data.model.common.ViewState
import com.bralerix.ui.themes.group.keyboard.KeyboardThemeViewModel
import com.bralerix.ui.themes.group.keyboard.RalveTraKeyboardDetailFragment
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

private fun Fragment.keyboardViewModel() = ViewModelProvider(requireActivity()).get(KeyboardThemeViewModel::class.java)

class UnlockClick(private val fragment: Fragment) : View.OnClickListener {
    override fun onClick(v: View) {
        fragment.keyboardViewModel().unlock()
    }
}

class DownloadClick(private val fragment: Fragment) : View.OnClickListener {
    override fun onClick(v: View) = fragment.keyboardViewModel().startDownload()
}

class ApplyClick(private val fragment: Fragment) : View.OnClickListener {
    override fun onClick(v: View) = fragment.keyboardViewModel().apply()
}

class RetryClick(private val fragment: RalveTraKeyboardDetailFragment) : () -> Unit {
    override fun invoke() {
        val viewModel = fragment.keyboardViewModel()
        fragment.binding.viewDetailStatus.setErrorVisible(false)
        // Sets state 1 with no data and then state 2 with the stored detail. Because setValue
        // delivers each value at once, active observers see both values in turn.
        viewModel.mutableDetailData.value = ViewState(1, null)
        viewModel.mutableDetailData.value = ViewState(2, viewModel.keyboardDetail)
    }
}

class PreviewListener(private val fragment: RalveTraKeyboardDetailFragment) : RequestListener<Drawable> {
    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
        // Goes through bindingOrNull, so a failure that arrives after the view is gone changes
        // nothing.
        fragment.bindingOrNull?.viewDetailStatus?.setErrorVisible(true)
        // Returning false leaves the failure unhandled, so Glide still runs the target's own
        // failure handling.
        return false
    }

    /**
     * Returning false lets Glide put the loaded drawable into the target as usual.
     */
    override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean) = false
}
