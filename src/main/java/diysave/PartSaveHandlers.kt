/*
 * Observers that turn save results into actions on DiyPartSaveActivity and the theme manager;
 * their value types match the LiveData fields of DiyPartSaveViewModel. Each acts on a single value
 * and keeps no state.
 */
package diysave

import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import com.bralerix.model.CustomTheme2
import com.quaberia.diy.theme.complete.DiyPartSaveActivity
import state.LoadState
import theme.ThemeManager
import themedata.CustomCurrentTheme

class SaveResultHandler(private val activity: DiyPartSaveActivity) : Observer<Boolean> {
    override fun onChanged(saved: Boolean) {
        // false is ignored, so only a successful save finishes the activity.
        if (saved) activity.finishSaving(true)
    }
}

class ThemeHandler(private val activity: DiyPartSaveActivity) : Observer<CustomTheme2> {
    override fun onChanged(theme: CustomTheme2) {
        // Wraps the theme in CustomCurrentTheme and makes it the current theme.
        ThemeManager.Holder.INSTANCE.currentTheme = CustomCurrentTheme(theme)
    }
}

class ProgressHandler(private val activity: DiyPartSaveActivity) : Observer<Boolean> {
    override fun onChanged(saving: Boolean) {
        val binding = activity.binding
        if (saving) {
            binding.btnAction.isVisible = false
            binding.btnSaveNow.isVisible = false
            binding.progressBar.root.isVisible = true
        } else {
            binding.progressBar.root.isVisible = false
        }
    }
}

class StatusHandler(private val activity: DiyPartSaveActivity) : Observer<LoadState> {
    override fun onChanged(state: LoadState) {
        // Only ERROR is acted on; every other state is ignored.
        if (state == LoadState.ERROR) activity.showSaveError()
    }
}

object ErrorHandler : Observer<CustomTheme2> {
    override fun onChanged(item: CustomTheme2) {}
}
