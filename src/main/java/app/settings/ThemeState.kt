/*
 * Process-wide LiveData that signals a change to the theme's motion setting.
 */
package app.settings

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

object ThemeState {
    val motionChanged: LiveData<Unit> = MutableLiveData()
}
