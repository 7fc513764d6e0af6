/*
 * Loads the saved wallpapers off the main thread, wraps each as a management item and publishes
 * the list along with whether it is empty; wallpaperList is the same LiveData as wallpaperItems.
 */
package app.wallpaper.management

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bralerix.data.model.wallpaper.WallpaperManagerItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class WallpaperManagementViewModel : ViewModel() {
    val wallpaperItems: LiveData<List<WallpaperManagerItem>> = MutableLiveData()
    val wallpaperList: LiveData<List<WallpaperManagerItem>> = wallpaperItems
    val isEmptyLiveData: LiveData<Boolean> = MutableLiveData()

    fun loadWallpaper() {
        viewModelScope.launch {
            // Delete mode carries over from the current first item, and an empty or unset list
            // reloads with it off.
            val deleteMode = wallpaperItems.value?.firstOrNull()?.hasDelete == true
            val items = withContext(Dispatchers.IO) { MyWallpaperStore.all() }.map { WallpaperManagerItem(it, deleteMode) }
            (wallpaperItems as MutableLiveData).value = items
            (isEmptyLiveData as MutableLiveData).value = items.isEmpty()
        }
    }

    fun delete(item: WallpaperManagerItem) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) { MyWallpaperStore.remove(item.wallpaper) }
            // The reload runs after the removal in the same coroutine, so the new list no longer
            // holds the item.
            loadWallpaper()
        }
    }
}
