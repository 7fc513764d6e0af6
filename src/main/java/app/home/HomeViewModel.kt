/*
 * loadHomeData reports LOADING, fetches the home categories on IO and then publishes COMPLETE with
 * the list, or ERROR.
 */
package app.home

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.bralerix.data.model.HomeCategory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import repository.HomeRepository
import state.LoadState

class HomeViewModel : ViewModel() {
    private val loadStateData = MutableLiveData<LoadState>()
    val loadState: LiveData<LoadState> = loadStateData
    private val pagesData = MutableLiveData<List<HomeCategory>>()
    val pages: LiveData<List<HomeCategory>> = pagesData

    /**
     * Sets value before and after the IO switch, so it must be called from the main thread.
     */
    suspend fun loadHomeData() {
        loadStateData.value = LoadState.LOADING
        runCatching { withContext(Dispatchers.IO) { HomeRepository.fetchPages() } }
            .onSuccess {
                // COMPLETE is set before the list, so a loadState observer briefly sees the
                // previous pages; on failure pages keep their old value.
                loadStateData.value = LoadState.COMPLETE
                pagesData.value = it
            }
            .onFailure { loadStateData.value = LoadState.ERROR }
    }

    companion object {
        val bannerAd = BannerAd
    }
}
