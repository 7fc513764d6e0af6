/*
 * Drives the letter page's action button by its current state. LOCKED shows a reward ad that leads
 * to the activity's unlock, ADD downloads, and APPLY or APPLIED applies. A download sets
 * DOWNLOADING with progress 0 and ends in APPLY on success or ADD on failure. unlock records the
 * unlock with the manager before downloading.
 */
package viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.bralerix.zallerio.ZalleRioLetterActivity
import com.bralerix.zallerio.model.ZalleRioResouce
import coolfontcore.ZalleRioManager
import event.Event
import rewardads.RewardAd
import state.ButtonState

class CoolFontLetterViewModel(application: Application) : AndroidViewModel(application) {
    var resource: ZalleRioResouce? = null
    /**
     * Nothing here sets a starting state, so onAction does nothing until one is set from outside.
     */
    val _buttonState = MutableLiveData<ButtonState>()
    val buttonState: LiveData<ButtonState> = _buttonState
    private val progressData = MutableLiveData<Int>()
    val progress: LiveData<Int> = progressData
    val _applyEvent = MutableLiveData<Event<Unit>>()
    val applyEvent: LiveData<Event<Unit>> = _applyEvent

    fun unlock() {
        ZalleRioManager.getInstance().unlock(resource!!)
        download(resource!!)
    }

    fun onAction(activity: ZalleRioLetterActivity, resource: ZalleRioResouce?, source: String) {
        // DOWNLOADING and any other state fall through to nothing, so taps during a download are
        // ignored.
        when (buttonState.value) {
            ButtonState.LOCKED -> RewardAd.show(activity) { activity.onUnlock() }
            // Downloads the resource parameter, not the field, and throws if it is null.
            ButtonState.ADD -> download(resource!!)
            ButtonState.APPLY, ButtonState.APPLIED -> activity.onApplyClick()
            else -> {}
        }
    }

    private fun download(r: ZalleRioResouce) {
        _buttonState.value = ButtonState.DOWNLOADING
        progressData.value = 0
        ZalleRioManager.getInstance().download(r, { progressData.value = it }) { done ->
            if (done) progressData.value = 100
            _buttonState.value = if (done) ButtonState.APPLY else ButtonState.ADD
        }
    }
}
