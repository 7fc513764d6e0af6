/*
 * load fetches the pack JSON for a key on the IO dispatcher. It publishes state 1 with no data,
 * then 2 with the item or 3 with null, and keeps the item in ralveTraItem. isDownloadable and
 * startDownload both build a KeyboardDetail from that stored item, so both do nothing useful
 * before a load succeeds. unlockResType records an unlocked part and publishes its type.
 */
package pack

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bralerix.data.model.common.ViewState
import com.bralerix.data.model.pack.KeyboardDetail
import com.bralerix.data.model.pack.RalveTraItem
import com.bralerix.plugin.manager.App
import com.bralerix.service.PackThemeDownloadService
import com.kika.kikaguide.moduleBussiness.Lock
import download.DownloadTracker
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import repository.ContentApi
import themedata.LocalThemeManager
import track.ResType

// The theme pack shown on the pack page and which of its parts are unlocked
class ThemePackViewModel : ViewModel() {
    var ralveTraItem: RalveTraItem? = null
    /**
     * Cleared by unlockResType.
     */
    var isUnlockByAd = false
    // A failed keyboard download waits for the user's next Download or Apply
    var downloadFailed = false
    /**
     * The part types unlocked so far; a keyboard counts as downloadable only once KEYBOARD is in
     * this set or the pack is free.
     */
    val unlockedTypes = mutableSetOf<ResType>()
    private val mutablePackData = MutableLiveData<ViewState<RalveTraItem>>()
    val packData: LiveData<ViewState<RalveTraItem>> = mutablePackData
    private val mutableResTypeData = MutableLiveData<ResType>()
    val resTypeData: LiveData<ResType> = mutableResTypeData
    private val mutableDownloadStart = MutableLiveData<Boolean>()
    val downloadStart: LiveData<Boolean> = mutableDownloadStart
    var currentTheme: String? = null
        private set

    /**
     * Example: key "abc" fetches "themepack/abc.json".
     */
    fun load(key: String) {
        mutablePackData.value = ViewState(1, null)
        viewModelScope.launch {
            val item = runCatching {
                withContext(Dispatchers.IO) { ContentApi.get<RalveTraItem>("themepack/$key.json", RalveTraItem::class.java) }
            }.getOrNull()
            ralveTraItem = item
            mutablePackData.value = ViewState(if (item != null) 2 else 3, item)
        }
    }

    fun isDownloadable(): Boolean {
        // With no item loaded, or no detail built from it, the result is false.
        val detail = ralveTraItem?.let { KeyboardDetail.from(it) } ?: return false
        // Every condition must hold: the keyboard is unlocked or free, no download has failed, the
        // package is not already downloaded, and it is not downloading now.
        return (ResType.KEYBOARD in unlockedTypes || ralveTraItem?.lock == Lock.FREE) && !downloadFailed &&
            !LocalThemeManager.Holder.instance.isDownloaded(detail.pkgName) &&
            !DownloadTracker.getInstance().isDownloading(detail.pkgName)
    }

    fun startDownload() {
        val detail = ralveTraItem?.let { KeyboardDetail.from(it) } ?: return
        // The package is marked as downloading before the service starts, so isDownloadable
        // returns false straight away and a second tap cannot start another download.
        DownloadTracker.getInstance().addDownloading(detail.pkgName)
        PackThemeDownloadService.startDownload(App.getContext(), detail.name, detail.downloadUrl, detail.pkgName)
        // Notifies observers that the download has begun.
        mutableDownloadStart.value = true
    }

    fun updateCurrentTheme(have: String) {
        currentTheme = have
    }

    fun unlockResType(type: ResType) {
        isUnlockByAd = false
        unlockedTypes += type
        mutableResTypeData.value = type
    }
}
