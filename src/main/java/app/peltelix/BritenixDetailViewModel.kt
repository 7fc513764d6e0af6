/*
 * loadBritenix stores key and type, fetches the group and publishes the item, an error flag and a
 * first status. The status depends on a cached file and the lock state. requestUnlock, unlock and
 * requestDownload then move the status and progress forward. All LiveData is set through value, so
 * calls belong on the main thread. The log methods send a TrackSpec built from source, type, key
 * and the loaded title.
 */
package app.peltelix

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bralerix.data.model.britenix.Britenix
import com.bralerix.plugin.manager.App
import com.bralerix.plugin.track.TrackSpec
import fg.DownloadWrapper
import java.io.File
import kotlinx.coroutines.launch
import prefs.PrefUtils
import repository.BritenixRepository
import subscribe.SubscribeState
import track.TrackSpecIntentHelper
import tracking.TrackSpecLogger

// A kaomoji, text art or quote group; status: 1 unlock, 2 downloading, 3 apply, 4 download
class BritenixDetailViewModel : ViewModel() {
    /**
     * May be null; a string template then writes "null", so the file name and the unlock pref key
     * use it literally.
     */
    private var key: String? = null
    /**
     * Defaults to 1 until loadBritenix sets it, and goes into res_type.
     */
    private var type = 1
    private var source = ""
    private val itemData = MutableLiveData<Britenix?>()
    val item: LiveData<Britenix?> = itemData
    private val loadingData = MutableLiveData<Boolean>()
    val loading: LiveData<Boolean> = loadingData
    private val errorData = MutableLiveData<Boolean>()
    val error: LiveData<Boolean> = errorData
    /**
     * requestUnlock sets 1 when the item is locked and 0 otherwise.
     */
    private val actionData = MutableLiveData<Int>()
    val action: LiveData<Int> = actionData
    private val statusData = MutableLiveData<Int>()
    val status: LiveData<Int> = statusData
    private val progressData = MutableLiveData<Int>()
    val progress: LiveData<Int> = progressData
    private val permitData = MutableLiveData<Boolean>()
    val permit: LiveData<Boolean> = permitData
    val adVisible = MutableLiveData<Boolean>()

    fun logOpen(type: String, source: String) {
        this.source = source
        // source is stored first, so this event and every later spec carry it; events sent before
        // logOpen have no source.
        TrackSpecLogger.log("britenix_detail", "open", TrackSpecIntentHelper.toParams(getTrackSpec().apply { putExtra("open_type", type) }))
    }

    fun logClick(name: String) = TrackSpecLogger.log("britenix_detail", "click_$name", TrackSpecIntentHelper.toParams(getTrackSpec()))

    fun logEvent(name: String) = TrackSpecLogger.log("britenix_detail", name, TrackSpecIntentHelper.toParams(getTrackSpec()))

    /**
     * The key is added only when non-null and the title only after an item has loaded.
     */
    fun getTrackSpec() = TrackSpec().apply {
        putExtra("source", source)
        putExtra("res_type", type.toString())
        key?.let { setKey(it) }
        item.value?.title?.let { setTitle(it) }
    }

    fun loadBritenix(key: String?, type: Int) {
        this.key = key
        this.type = type
        // loading and error are reset right away, before the fetch starts.
        loadingData.value = true
        errorData.value = false
        viewModelScope.launch {
            // Any failure becomes null, so error turns true and item null. status changes only on
            // success, so it keeps its previous value after a failed load.
            val result = runCatching { BritenixRepository.fetch(key) }.getOrNull()
            loadingData.value = false
            errorData.value = result == null
            itemData.value = result
            result?.let { statusData.value = statusOf(it) }
        }
    }

    /**
     * Repeats the last load with the stored key and type.
     */
    fun reload() = loadBritenix(key, type)

    /**
     * Points to filesDir/britenix/<key>.json and creates the directory if needed; that file
     * existing is enough for status 3.
     */
    private fun file() = File(File(App.getContext().filesDir, "britenix").apply { mkdirs() }, "$key.json")

    private fun isLocked(item: Britenix) =
        item.lock != 0 && !SubscribeState.isSubscribed && PrefUtils.getInt("britenix_unlocked_$key", 0) == 0

    /**
     * The file is checked before the lock, so a downloaded group shows 3 even while locked.
     */
    private fun statusOf(item: Britenix) = when {
        file().exists() -> 3
        isLocked(item) -> 1
        else -> 4
    }

    fun requestUnlock() {
        // Needs a loaded item; before one loads, item.value!! throws.
        actionData.value = if (isLocked(item.value!!)) 1 else 0
    }

    fun unlock(packageId: String?) {
        // The unlock flag is written before the download starts, so a later statusOf no longer
        // sees the item as locked.
        PrefUtils.putInt("britenix_unlocked_$key", 1)
        permitData.value = true
        requestDownload()
    }

    fun requestDownload() {
        val britenix = item.value!!
        // Status 2 and progress 0 are published before the download begins.
        statusData.value = 2
        progressData.value = 0
        // The fields are set inside apply before runOnCurrentThread starts it. The callbacks write
        // LiveData through value, which needs the main thread.
        DownloadWrapper().apply {
            downloadUrl = britenix.downloadUrl
            path = file().path
            callback = object : DownloadWrapper.DownloadCallback {
                override fun onProgress(progress: Int) {
                    progressData.value = progress
                }

                override fun onSuccess(path: String) {
                    // Success sets progress to 100 whatever the last reported progress was.
                    progressData.value = 100
                    statusData.value = 3
                }

                override fun onFailure(e: Exception) {
                    // Failure recomputes the status, e.g. no file and not locked gives 4, and no
                    // file while locked gives 1.
                    statusData.value = statusOf(britenix)
                }
            }
        }.runOnCurrentThread()
    }
}
