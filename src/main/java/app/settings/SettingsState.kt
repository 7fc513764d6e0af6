/*
 * Process-wide LiveData that signals a change to the wallpaper setting.
 */
package app.settings

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

object SettingsState {
    val wallpaperSettingChanged: LiveData<Unit> = MutableLiveData()
}
