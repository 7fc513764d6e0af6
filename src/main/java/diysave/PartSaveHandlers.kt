package diysave

import androidx.lifecycle.Observer
import com.android.billingclient.api.y_2
import com.bralerix.model.CustomTheme2
import com.quaberia.diy.theme.complete.DiyPartSaveActivity
import state.LoadState
import theme.ThemeManager
import themedata.CustomCurrentTheme

class SaveResultHandler(private val activity: DiyPartSaveActivity) : Observer<Boolean> {
    override fun onChanged(saved: Boolean) {
        if (saved) activity.finishSaving(true)
    }
}

class ThemeHandler(private val activity: DiyPartSaveActivity) : Observer<CustomTheme2> {
    override fun onChanged(theme: CustomTheme2) {
        ThemeManager.Holder.INSTANCE.currentTheme = CustomCurrentTheme(theme)
    }
}

class ProgressHandler(private val activity: DiyPartSaveActivity) : Observer<Boolean> {
    override fun onChanged(saving: Boolean) {
        val binding = activity.binding
        if (saving) {
            y_2.t(binding.btnAction)
            y_2.t(binding.btnSaveNow)
            y_2.K(binding.progressBar.root)
        } else {
            y_2.t(binding.progressBar.root)
        }
    }
}

class StatusHandler(private val activity: DiyPartSaveActivity) : Observer<LoadState> {
    override fun onChanged(state: LoadState) {
        if (state == LoadState.ERROR) activity.showSaveError()
    }
}

object ErrorHandler : Observer<CustomTheme2> {
    override fun onChanged(item: CustomTheme2) {}
}
