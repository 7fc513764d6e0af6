/*
 * Creates a DiyThemeSaveViewModel from the DiyTheme serialized in the intent under EXTRA_THEME, or
 * from null when that extra is absent.
 */
package themesave

import android.content.Intent
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class DiyThemeSaveViewModelFactory(private val intent: Intent) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        DiyThemeSaveViewModel(intent.getSerializableExtra(EXTRA_THEME) as DiyTheme?) as T

    companion object {
        const val EXTRA_THEME = "extra_diy_theme"
    }
}
