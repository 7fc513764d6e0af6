/*
 * Holds the keyboard part's button state, progress and open requests for a theme pack.
 * updateStatus derives the button value from the local theme list, DownloadTracker and the unlock
 * flag. unlock, onUnlocked and startDownload move the value forward or recompute it.
 */
package com.bralerix.ui.themes.group.keyboard

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.bralerix.data.model.common.ViewState
import com.bralerix.data.model.pack.KeyboardDetail
import com.bralerix.data.model.pack.RalveTraItem
import com.bralerix.plugin.manager.App
import com.bralerix.plugin.track.TrackSpec
import com.bralerix.service.PackThemeDownloadService
import com.kika.kikaguide.moduleBussiness.Lock
import download.DownloadTracker
import rewardads.RewardAd
import themedata.LocalThemeManager

// The keyboard part of a theme pack; button states: 1 unlock, 2 loading, 3 download, 4 downloading, 5 failed, 6 apply
class KeyboardThemeViewModel : ViewModel() {
    /**
     * themeUrl receives the keyboard's package name, and unlockType receives the item's lock, or
     * Lock.VIDEO when there is no item.
     */
    class OpenEvt(val themeUrl: String?, val unlockType: Any?)

    val mutableDetailData = MutableLiveData<ViewState<KeyboardDetail>>(ViewState(1, null))
    val detailData: LiveData<ViewState<KeyboardDetail>> = mutableDetailData
    val mutableButtonStateData = MutableLiveData<Int>()
    val buttonStateData: LiveData<Int> = mutableButtonStateData
    val mutableProgressData = MutableLiveData<Int>()
    val progressData: LiveData<Int> = mutableProgressData
    private val mutableOpenEvent = MutableLiveData<OpenEvt>()
    val openEvent: LiveData<OpenEvt> = mutableOpenEvent

    var ralveTraItem: RalveTraItem? = null
    var keyboardDetail: KeyboardDetail? = null
    var source: String? = null
    var isUnlocked = false

    fun getDownloadUrl() = keyboardDetail?.downloadUrl

    fun updateStatus(detail: KeyboardDetail) {
        // The first match wins: e.g. a free pack that is neither downloaded nor downloading gives
        // 3, and once it is downloaded it gives 6 whatever its lock.
        mutableButtonStateData.value = when {
            LocalThemeManager.Holder.instance.isDownloaded(detail.pkgName) -> 6
            DownloadTracker.getInstance().isDownloading(detail.pkgName) -> 4
            isUnlocked || ralveTraItem?.lock == Lock.FREE -> 3
            else -> 1
        }
    }

    fun unlock() {
        mutableButtonStateData.value = 2
        // The button stays at 2 until the ad's callback calls onUnlocked.
        RewardAd.show(null) { onUnlocked() }
    }

    fun onUnlocked() {
        isUnlocked = true
        // Without a detail, the state is not recomputed and stays at 2.
        mutableOpenEvent.value = OpenEvt(keyboardDetail?.pkgName, ralveTraItem?.lock ?: Lock.VIDEO)
        keyboardDetail?.let { updateStatus(it) }
    }

    fun apply() {
        mutableOpenEvent.value = OpenEvt(keyboardDetail?.pkgName, ralveTraItem?.lock ?: Lock.VIDEO)
    }

    fun startDownload() {
        // This does nothing until keyboardDetail is set; the package goes into DownloadTracker,
        // which updateStatus checks, before the service starts.
        val detail = keyboardDetail ?: return
        DownloadTracker.getInstance().addDownloading(detail.pkgName)
        PackThemeDownloadService.startDownload(App.getContext(), detail.name, detail.downloadUrl, detail.pkgName)
        mutableButtonStateData.value = 4
    }

    fun appendTrackInfo(spec: TrackSpec) {
        // Always records unlocked as 1, whatever isUnlocked holds.
        spec.putExtra("unlocked", "1")
    }

    fun shouldResetButtonState() = !isUnlocked

    /**
     * True while an ad unlock waits for its callback (state 2).
     */
    fun hasPendingUnlock() = buttonStateData.value == 2
}
