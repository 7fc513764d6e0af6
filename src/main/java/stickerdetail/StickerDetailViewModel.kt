/*
 * fetchSticker reads the pack key from the intent and fetches the pack JSON on the IO dispatcher.
 * It then sets the item, the error flag and the first status. startDownload works only after a
 * successful fetch: it downloads the zip into the app's files, posting progress from the IO
 * thread, and then settles the status. The report helpers build analytics parameters from the same
 * intent.
 */
package stickerdetail

import analytics.ReportParams
import analytics.Reporter
import android.content.Intent
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bralerix.model.Sticker2
import com.bralerix.plugin.manager.App
import com.google.gson.reflect.TypeToken
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import repository.ContentApi

// The sticker pack page: the pack from the content server and its download.
// Status: 1 download, 2 locked, 3 unlocked, 4 downloading, 5 downloaded
class StickerDetailViewModel : ViewModel() {
    private val item = MutableLiveData<StickerItem>()
    val stickerItem: LiveData<StickerItem> = item
    /**
     * Public and mutable, so code outside can write the status as well as read it through status.
     */
    val statusData = MutableLiveData<Int>()
    val status: LiveData<Int> = statusData
    private val progressData = MutableLiveData<Int>()
    val progress: LiveData<Int> = progressData
    val dataError = MutableLiveData<Boolean>()

    /**
     * Sets LiveData values directly, so it must resume on the main thread; it throws if the intent
     * has no extra_sticker_res.
     */
    suspend fun fetchSticker(intent: Intent) {
        val res = intent.getParcelableExtra<Sticker2>("extra_sticker_res")!!
        val pack = runCatching {
            withContext(Dispatchers.IO) {
                ContentApi.get<StickerItem>("sticker/pack/${res.key}.json", object : TypeToken<StickerItem>() {}.type)
            }
        }.getOrNull()
        // The error flag is cleared on every successful fetch, not only set on failure.
        dataError.value = pack == null
        if (pack == null) return
        item.value = pack
        // A file already on disk wins over the lock, so a locked pack that was downloaded before
        // shows 5, not 2.
        statusData.value = when {
            packFile(pack.key).isFile -> 5
            pack.lock -> 2
            else -> 1
        }
    }

    fun startDownload() {
        // Does nothing until fetchSticker has stored a pack.
        val pack = item.value ?: return
        // Status 4 and progress 0 are set before the coroutine starts, so the page switches at
        // once.
        statusData.value = 4
        progressData.value = 0
        viewModelScope.launch {
            val done = runCatching {
                // The progress callback runs off the main thread, hence postValue; a null
                // downloadUrl throws inside runCatching and counts as a failed download.
                withContext(Dispatchers.IO) { ContentApi.download(pack.downloadUrl!!, packFile(pack.key), progressData::postValue) }
            }.isSuccess
            // A failed download of a locked pack shows 3, not 2, so the lock is not shown again; a
            // free pack goes back to 1.
            statusData.value = if (done) 5 else if (pack.lock) 3 else 1
        }
    }

    /**
     * fetchSticker and startDownload build the same path, so a finished download is found on the
     * next fetch as status 5.
     */
    private fun packFile(key: String) = File(App.getContext().filesDir, "stickers/$key.zip")

    /**
     * A missing sticker extra puts a null key; operate is popup or button depending on fromPopup.
     */
    fun buildReportParams(intent: Intent, fromPopup: Boolean) = ReportParams.create(App.getContext()).apply {
        put("key", intent.getParcelableExtra<Sticker2>("extra_sticker_res")?.key)
        put("page_name", intent.getStringExtra("page_name"))
        put("operate", if (fromPopup) "popup" else "button")
    }

    fun reportAction(intent: Intent, action: String) {
        // Page actions are reported with operate set to button.
        Reporter.report("sticker_detail", action, buildReportParams(intent, false))
    }

    fun reportUnlockAction(intent: Intent, action: String) {
        // Unlock actions are reported with operate set to popup.
        Reporter.report("sticker_unlock", action, buildReportParams(intent, true))
    }
}
