/*
 * Pages through one home feed. loadFirstPage stores the feed key and loads page 1, and loadMore
 * asks for the next page. Each success updates allItems and publishes the page number with only
 * that page's items. A failed fetch changes nothing, so page, hasMore and allItems keep their
 * values and loadMore asks for the same page again.
 */
package home

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.bralerix.data.model.Item
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import repository.HomeRepository

class HomeFeedViewModel : ViewModel() {
    var isLoadingPage = false
        private set
    var isLoadingMore = false
    var hasMore = false
        private set
    private var key = ""
    /**
     * The last page loaded successfully; 0 means none.
     */
    private var page = 0
    val allItems = mutableListOf<Item>()
    private val batchData = MutableLiveData<Pair<Int, List<Item>>>()
    // Each loaded page with its number
    val batch: LiveData<Pair<Int, List<Item>>> = batchData

    suspend fun loadFirstPage(key: String) {
        this.key = key
        isLoadingPage = true
        load(1)
        isLoadingPage = false
    }

    suspend fun loadMore() {
        load(page + 1)
        // loadMore clears isLoadingMore whether or not the fetch worked; it never sets it.
        isLoadingMore = false
    }

    private suspend fun load(next: Int) {
        runCatching { withContext(Dispatchers.IO) { HomeRepository.fetchFeed(key, next) } }.onSuccess {
            page = next
            hasMore = it.hasMore
            // Page 1 replaces everything. For example, after pages 1 and 2, loading page 1 again
            // leaves only its items.
            if (next == 1) allItems.clear()
            allItems += it.items
            batchData.value = next to it.items
        }
    }
}
