/*
 * updateUnlockState sets the state and ends loading, and onDownloadComplete is
 * updateUnlockState(2). watchAd records "watch_ad" as the unlock action before firing
 * watchAdEvent, so an observer of the event finds unlockAction already set. apply fires applyEvent
 * with true. Both events use Event, so each is taken by a single observer.
 */
package io

import adplacement.InterstitialPlacement
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import event.Event

// The sticker page's unlock-and-download dialog state. Unlock state: 0 offers the unlock,
// 1 downloads, 2 is done
class StickerDownloadViewModel : ViewModel() {
    /**
     * Kept in the view model, so it survives configuration changes along with the dialog state.
     */
    var downloadAd: InterstitialPlacement? = null
    val unlockState = MutableLiveData(0)
    val loading = MutableLiveData(false)
    val progress = MutableLiveData(0)
    private val watchAdData = MutableLiveData<Event<Unit>>()
    val watchAdEvent: LiveData<Event<Unit>> = watchAdData
    private val applyData = MutableLiveData<Event<Boolean>>()
    val applyEvent: LiveData<Event<Boolean>> = applyData
    private val unlockActionData = MutableLiveData<String>()
    val unlockAction: LiveData<String> = unlockActionData

    fun updateUnlockState(state: Int) {
        loading.value = false
        unlockState.value = state
    }

    fun updateProgress(progress: Int) {
        // Unlike DownloadViewModel.updateProgress, this leaves unlockState and loading unchanged.
        this.progress.value = progress
    }

    fun showLoading(show: Boolean) {
        loading.value = show
    }

    fun onDownloadComplete() {
        updateUnlockState(2)
    }

    fun watchAd() {
        unlockActionData.value = "watch_ad"
        watchAdData.value = Event(Unit)
    }

    fun apply() {
        applyData.value = Event(true)
    }
}
