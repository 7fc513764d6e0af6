/*
 * The page and its dialog drive the same LiveData. updateProgress switches to downloading,
 * onDownloadComplete moves to done, and setStatus jumps to any status while clearing unlocking and
 * failed. unlock and apply publish a new RewardEvent on each call.
 */
package io

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import common.RewardEvent

// The download dialog's state, shared by the page and its dialog: status 0 offers the unlock,
// 1 downloads, 2 is done
class DownloadViewModel : ViewModel() {
    val status = MutableLiveData(0)
    val unlocking = MutableLiveData(false)
    val progress = MutableLiveData(0)
    val failed = MutableLiveData(false)
    private val unlockData = MutableLiveData<RewardEvent<Unit>>()
    val unlockEvent: LiveData<RewardEvent<Unit>> = unlockData
    private val applyData = MutableLiveData<RewardEvent<Unit>>()
    val applyEvent: LiveData<RewardEvent<Unit>> = applyData

    fun updateProgress(progress: Int) {
        this.progress.value = progress
        // Each progress update clears an earlier failure, so a retried download hides the error.
        failed.value = false
        status.value = 1
    }

    fun onDownloadComplete() {
        // Only status changes; progress and failed keep their last values.
        status.value = 2
    }

    fun setStatus(status: Int) {
        unlocking.value = false
        failed.value = false
        this.status.value = status
    }

    fun setUnlocking(unlocking: Boolean) {
        this.unlocking.value = unlocking
    }

    fun unlock() {
        unlockData.value = RewardEvent(Unit)
    }

    fun apply() {
        applyData.value = RewardEvent(Unit)
    }
}
