/*
 * Tracks one pack's font through unlock, download and apply, and exposes this as LiveData status
 * codes, a progress value and a one-shot apply event. loadStatus picks the code: a font file
 * already on disk gives 5, otherwise a locked pack gives 1, else 3. unlock() shows 2 and reloads
 * the status once the reward ad pays out. download() shows 4 and ends on 5, or on 3 when it fails.
 * packItem must be set first, because the file name and the URL come from it.
 */
package app.ralvetra.zallerio

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bralerix.data.model.pack.RalveTraItem
import com.bralerix.plugin.manager.App
import com.bralerix.plugin.track.TrackSpec
import com.bralerix.zallerio.model.ZalleRioResouce
import com.kika.kikaguide.moduleBussiness.Lock
import event.Event
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import repository.ContentApi
import rewardads.RewardAd

// The cool-font part of a theme pack; status: 1 unlock, 2 loading, 3 download, 4 downloading, 5 apply
class ZalleRioViewModel : ViewModel() {
    var packItem: RalveTraItem? = null
    var zalleRioResource: ZalleRioResouce? = null
    var trackSource = ""
    var isRewardUnlocked = false
        private set
    val mutableStatus = MutableLiveData<Int>()
    val status: LiveData<Int> = mutableStatus
    private val mutableDownloadProgress = MutableLiveData<Int>()
    val downloadProgress: LiveData<Int> = mutableDownloadProgress
    private val applyEventData = MutableLiveData<Event<Unit>>()
    val applyEvent: LiveData<Event<Unit>> = applyEventData

    /**
     * The font lives at filesDir/zallerio/<font key>.json, and the folder is created on every
     * call; with no pack or font content the name becomes null.json.
     */
    private fun fontFile() = File(File(App.getContext().filesDir, "zallerio").apply { mkdirs() }, "${packItem?.fontContent?.key}.json")

    /**
     * The disk check runs on IO, but status is written with setValue, so this must be called from
     * a main-thread coroutine.
     */
    suspend fun loadStatus() {
        val downloaded = withContext(Dispatchers.IO) { fontFile().exists() }
        mutableStatus.value = when {
            downloaded -> 5
            isLocked() -> 1
            else -> 3
        }
    }

    /**
     * A null packItem counts as locked, because null never equals Lock.FREE.
     */
    fun isLocked() = !isRewardUnlocked && packItem?.lock != Lock.FREE

    fun unlock() {
        mutableStatus.value = 2
        RewardAd.show(null) {
            isRewardUnlocked = true
            viewModelScope.launch { loadStatus() }
        }
    }

    fun download() {
        // With no download URL, nothing changes, not even the status.
        val url = packItem?.fontContent?.downloadUrl ?: return
        mutableStatus.value = 4
        mutableDownloadProgress.value = 0
        viewModelScope.launch {
            val done = runCatching {
                withContext(Dispatchers.IO) { ContentApi.download(url, fontFile()) }
            }.isSuccess
            if (done) mutableDownloadProgress.value = 100
            // A failure goes back to 3, so the download button shows again for a retry.
            mutableStatus.value = if (done) 5 else 3
        }
    }

    fun applyFont() {
        applyEventData.value = Event(Unit)
    }

    fun fillTrackSpec(spec: TrackSpec) {
        spec.putExtra("unlocked", "1")
    }

    /**
     * True from unlock() until the reward callback reloads the status.
     */
    fun hasPendingUnlock() = status.value == 2
}
