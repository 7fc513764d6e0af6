/*
 * Loads a wallpaper's detail. prepareContent downloads the full image into the cache's wallpapers
 * folder on the IO dispatcher. On success, loadContent publishes the file, or the bundled bitmap
 * for internal wallpapers, together with the unlock state. Detail, unlock-dialog and find-more
 * events are logged with the wallpaper key and page name taken from the arguments bundle.
 */
package wallpaper.detail

import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bralerix.data.model.wallpaper.Wallpaper
import com.bralerix.plugin.manager.App
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import repository.WallpaperRepository
import store.WallpaperUnlockStore
import tracking.TrackParams
import tracking.TrackSpecLogger
import util.ResourceUtils

class DetailViewModel : ViewModel() {
    private val loadingData = MutableLiveData<Boolean>()
    val loading: LiveData<Boolean> = loadingData
    private val loadFailedData = MutableLiveData<Boolean>()
    val loadFailed: LiveData<Boolean> = loadFailedData
    val wallpaperData = MutableLiveData<Wallpaper>()
    val wallpaper: LiveData<Wallpaper> = wallpaperData
    private val wallpaperContentData = MutableLiveData<Any>()
    val wallpaperContent: LiveData<Any> = wallpaperContentData
    /**
     * Set only after a successful download; loadContent throws while it is null.
     */
    var currentWallpaper: Wallpaper? = null

    // 2: locked, 1: free or unlocked before, 4: unlocked here
    val unlockStateData = MutableLiveData<Int>()
    val unlockState: LiveData<Int> = unlockStateData
    /**
     * Written together with currentWallpaper on success; loadContent needs it unless the wallpaper
     * is internal.
     */
    var contentFile: File? = null

    // Downloads the full image; the page shows it once it is here
    fun prepareContent(wallpaper: Wallpaper) {
        // Both flags reset first, so an earlier failure is cleared for the new attempt.
        loadingData.value = true
        loadFailedData.value = false
        viewModelScope.launch {
            val dir = File(App.getContext().cacheDir, "wallpapers")
            // On failure the previous currentWallpaper and file stay in place.
            runCatching { withContext(Dispatchers.IO) { WallpaperRepository.downloadContent(wallpaper, dir) } }
                .onSuccess {
                    contentFile = it
                    currentWallpaper = wallpaper
                    loadContent()
                }
                .onFailure { loadFailedData.value = true }
            // Cleared after either outcome, after content is published on success.
            loadingData.value = false
        }
    }

    fun loadContent() {
        // Throws unless prepareContent has succeeded at least once.
        val wallpaper = currentWallpaper!!
        wallpaperContentData.value =
            if (wallpaper.isInternalWallpaper()) ResourceUtils.getInternalWallpaper(App.getContext().resources) else contentFile!!
        // Locked only when the state says locked and the unlock store has no record; a null state
        // counts as unlocked.
        val locked = wallpaper.state?.isLocked == true && !WallpaperUnlockStore.isUnlocked(wallpaper)
        unlockStateData.value = if (locked) 2 else 1
    }

    fun reportEvent(args: Bundle?, action: String) = report("wallpaper_detail", args, action)

    fun reportUnlockDialogEvent(args: Bundle?, action: String) = report("wallpaper_unlock_dialog", args, action)

    fun reportFindMoreEvent(args: Bundle?, action: String) = report("wallpaper_find_more", args, action)

    private fun report(event: String, args: Bundle?, action: String) {
        val params = TrackParams()
        // Key and page name are added only when present, so the logged params may be empty.
        args?.getParcelable<Wallpaper>("extra_preview_wallpaper")?.let { params.add("key", it.getKey()) }
        args?.getString("page_name")?.let { params.add("page_name", it) }
        TrackSpecLogger.log(event, action, params)
    }
}
