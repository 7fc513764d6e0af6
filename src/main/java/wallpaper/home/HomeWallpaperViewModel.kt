/*
 * Holds the wallpaper home's load state and categories. The mutable backing fields are internal,
 * so module code can set them while others observe read-only LiveData.
 */
package wallpaper.home

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.bralerix.data.model.wallpaper.WallpaperCategory
import state.LoadState

class HomeWallpaperViewModel : ViewModel() {
    internal val _loadState = MutableLiveData<LoadState>()
    val loadState: LiveData<LoadState> = _loadState
    internal val _categories = MutableLiveData<List<WallpaperCategory>>()
    val categories: LiveData<List<WallpaperCategory>> = _categories

    // Sections with this layout are auto-changing wallpaper sets
    val autoLayoutType = 2
}
