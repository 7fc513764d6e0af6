/*
 * Subclasses supply the adapter, the column count and a suspending loadItems. load() marks
 * LOADING, runs loadItems in lifecycleScope and records COMPLETE or ERROR. bindViews wires the
 * grid, and a status view whose retry button calls load() again.
 */
package app.sticker

import android.view.View
import androidx.core.view.ViewCompat
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bralerix.ui.weiget.StatusPageView
import com.ikeyboard.theme.love.heart.neon.R
import kotlinx.coroutines.launch
import state.LoadState

// A page of the sticker store: a grid loaded from the content server once, with a retry on error
abstract class StorePageFragment : LazyFragment() {
    /**
     * The state is held on the fragment rather than the view, so when the view is recreated it
     * shows the last state again.
     */
    private val loadState = MutableLiveData<LoadState>()

    abstract val adapter: RecyclerView.Adapter<*>

    open val spanCount = 2

    abstract suspend fun loadItems()

    override fun initData() = load()

    fun load() {
        loadState.value = LoadState.LOADING
        lifecycleScope.launch {
            // Any exception from loadItems becomes ERROR instead of crashing the page.
            loadState.value = if (runCatching { loadItems() }.isSuccess) LoadState.COMPLETE else LoadState.ERROR
        }
    }

    override fun bindViews(view: View) {
        ViewCompat.requireViewById<RecyclerView>(view, R.id.rvStore).let {
            it.layoutManager = GridLayoutManager(view.context, spanCount)
            it.adapter = adapter
        }
        val status = ViewCompat.requireViewById<StatusPageView>(view, R.id.storeStatus)
        status.setRetryListener { load() }
        // Observed with the view's lifecycle, so a destroyed view stops getting updates.
        loadState.observe(viewLifecycleOwner) {
            status.setLoadingVisible(it == LoadState.LOADING)
            status.setErrorVisible(it == LoadState.ERROR)
        }
    }
}
