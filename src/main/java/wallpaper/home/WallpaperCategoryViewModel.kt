/*
 * Loads one category's wallpapers and publishes them with a load state. load sets LOADING at once
 * and fetches from the repository on the IO dispatcher inside the view model's scope. Back on the
 * main thread it sets the list before COMPLETE, so observers of the state find the data already
 * there. Any exception sets ERROR and keeps the earlier list.
 */
package wallpaper.home

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bralerix.data.model.wallpaper.Wallpaper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import repository.WallpaperRepository
import state.LoadState

class WallpaperCategoryViewModel : ViewModel() {
    private val loadStateData = MutableLiveData<LoadState>()
    val loadState: LiveData<LoadState> = loadStateData
    private val wallpapersData = MutableLiveData<List<Wallpaper>>()
    val wallpapers: LiveData<List<Wallpaper>> = wallpapersData

    fun load(categoryKey: String) {
        loadStateData.value = LoadState.LOADING
        viewModelScope.launch {
            runCatching { withContext(Dispatchers.IO) { WallpaperRepository.fetchWallpapers(categoryKey) } }
                .onSuccess {
                    wallpapersData.value = it
                    loadStateData.value = LoadState.COMPLETE
                }
                .onFailure { loadStateData.value = LoadState.ERROR }
        }
    }
}
