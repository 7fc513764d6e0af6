/*
 * The page sets themeKey, and may set themePackageName, before calling load. load fetches the
 * theme and the more-themes list together on the IO dispatcher. On success it keeps the download
 * URL and package name, publishes the theme and recomputes the status. It then publishes the feed
 * and signals the ad preload. On failure it only raises dataError. refreshStatus can be called
 * again whenever local files, downloads or the unlocked flag change.
 */
package themedetail

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bralerix.data.model.Item
import com.bralerix.data.model.NativeAdItem
import com.kika.kikaguide.moduleBussiness.theme.model.Theme
import download.DownloadTracker
import io.ThemeStatus
import kd.EmbeddedAd
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import repository.ThemeRepository
import themedata.LocalThemeManager

// The theme detail page: the theme from the server, its status, its download and the more-themes feed
class HomeViewModel : ViewModel() {
    var isUnlocking = false
    /**
     * Read by refreshStatus: a locked theme shows REWARD_UNLOCK only while this is false.
     */
    var unlocked = false
    var source = ""
    var themeKey = ""
    var themePackageName = ""
    var forVip = false
    /**
     * Set only by a successful load and null until then.
     */
    var downloadUrl: String? = null
        private set

    private val loadingData = MutableLiveData<Boolean>()
    val loading: LiveData<Boolean> = loadingData
    private val themeData = MutableLiveData<Theme>()
    val theme: LiveData<Theme> = themeData
    private val dataErrorData = MutableLiveData<Boolean>()
    val dataError: LiveData<Boolean> = dataErrorData
    private val themeStatusData = MutableLiveData<ThemeStatus>()
    val themeStatus: LiveData<ThemeStatus> = themeStatusData
    val mutableFeedItems = MutableLiveData<List<Item>>()
    val feedItems: LiveData<List<Item>> = mutableFeedItems
    val mutableDownloadProgress = MutableLiveData<Int>()
    val downloadProgress: LiveData<Int> = mutableDownloadProgress
    val mutableDownloadFailed = MutableLiveData<Boolean>()
    val downloadFailed: LiveData<Boolean> = mutableDownloadFailed
    val mutableDownloadStart = MutableLiveData<Boolean>()
    val downloadStart: LiveData<Boolean> = mutableDownloadStart
    private val nativeAdPreloadData = MutableLiveData<Unit>()
    // Asks for the feed's native ad once the feed is there
    val nativeAdPreload: LiveData<Unit> = nativeAdPreloadData

    fun load() {
        loadingData.value = true
        dataErrorData.value = false
        // Copied before launching, so a later change to themeKey does not alter this request.
        val key = themeKey
        viewModelScope.launch {
            runCatching {
                // Both requests run one after the other in one block; if either throws, the whole
                // load fails and neither result is used.
                withContext(Dispatchers.IO) { ThemeRepository.fetchTheme(key) to ThemeRepository.fetchMoreThemes(key) }
            }.onSuccess { (theme, more) ->
                downloadUrl = theme.download_url
                // A null pkg_name keeps the package name the page set before.
                themePackageName = theme.pkg_name ?: themePackageName
                themeData.value = theme
                // Must come after themeData is set, since refreshStatus returns early while there
                // is no theme.
                refreshStatus()
                mutableFeedItems.value = more
                nativeAdPreloadData.value = Unit
            }.onFailure {
                dataErrorData.value = true
            }
            // Reached after both success and failure, so loading turns false either way.
            loadingData.value = false
        }
    }

    fun refreshStatus() {
        val theme = themeData.value ?: return
        // Checked in order, downloaded then downloading then lock; for example, a locked theme
        // already on disk is DOWNLOADED even while unlocked is false.
        themeStatusData.value = when {
            // isDownloaded checks the zip names from LocalThemeManager's last refresh, so a new
            // pack counts only after refresh.
            LocalThemeManager.Holder.instance.isDownloaded(themePackageName) -> ThemeStatus.DOWNLOADED
            DownloadTracker.getInstance().isDownloading(themePackageName) -> ThemeStatus.DOWNLOADING
            theme.lock && !unlocked -> ThemeStatus.REWARD_UNLOCK
            else -> ThemeStatus.NOT_DOWNLOAD_UNLOCK
        }
    }

    fun onDownloadFinished(success: Boolean) {
        // A false argument leaves downloadFailed unchanged.
        if (success) mutableDownloadFailed.value = false
    }

    // The native ad goes after the first four themes
    fun addAd(list: ArrayList<Item>, ad: EmbeddedAd) {
        // minOf keeps the index in range: with 2 themes the ad goes at index 2, the end, and with
        // 10 themes at index 4.
        list.add(minOf(AD_POSITION, list.size), NativeAdItem(ad))
    }

    private companion object {
        const val AD_POSITION = 4
    }
}
