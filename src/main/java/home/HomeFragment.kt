/*
 * Shows one home feed as a two-column grid backed by HomeAdapter and HomeFeedViewModel. The view
 * model loads page 1 the first time a view is created. Each published page either resets the
 * adapter to the full list or appends to it. Reaching the bottom while more pages remain posts a
 * TaskDispatcher with this fragment, and tapping a ThemePageItem opens its detail page with source
 * home_feed.
 */
package home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.feed.HomeAdapter
import com.bralerix.data.model.Item
import com.bralerix.data.model.ThemePageItem
import com.bralerix.ui.themes.detail.ThemeDetailIntents
import fm.ItemClickCallback
import kotlinx.coroutines.launch
import splash.TaskDispatcher
import xo.LifecycleProvider

class HomeFragment : Fragment(), LifecycleProvider, ItemClickCallback<Item> {
    val viewModel: HomeFeedViewModel by viewModels()
    var refreshIb: HomeAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val adapter = HomeAdapter(inflater.context).also {
            it.lifecycleProvider = this
            it.itemListener = this
        }
        refreshIb = adapter
        return RecyclerView(inflater.context).apply {
            layoutManager = GridLayoutManager(context, 2).apply {
                spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                    // Theme items take one of the two spans and every other item type fills the
                    // whole row.
                    override fun getSpanSize(position: Int) = if (adapter.items[position] is ThemePageItem) 1 else 2
                }
            }
            this.adapter = adapter
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    // canScrollVertically(1) is false once the list cannot move further down; this
                    // can fire on every scroll event at the bottom, each time posting a new
                    // TaskDispatcher.
                    if (!recyclerView.canScrollVertically(1) && viewModel.hasMore) recyclerView.post(TaskDispatcher(this@HomeFragment, 1))
                }
            })
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        viewModel.batch.observe(viewLifecycleOwner) { (page, items) ->
            val adapter = refreshIb ?: return@observe
            // Page 1, or an empty adapter as after the view is recreated, gets the whole
            // accumulated list; later pages append only their own items. For example, a view
            // rebuilt after page 3 gets its last batch again and shows pages 1 to 3 at once.
            if (page == 1 || adapter.items.isEmpty()) adapter.setItems(viewModel.allItems) else adapter.appendItems(items)
        }
        // batch has a value once any page has loaded, so a new view over a kept view model skips
        // the reload. The key argument must exist, as newInstance sets it, or the call throws.
        if (viewModel.batch.value == null) {
            viewModel.viewModelScope.launch { viewModel.loadFirstPage(requireArguments().getString("key")!!) }
        }
    }

    /**
     * Gives the adapter the view's lifecycle owner, or null while no view exists.
     */
    override fun getLifecycleOwner() = viewLifecycleOwnerLiveData.value

    override fun onItemClick(item: Item) {
        if (item is ThemePageItem) startActivity(ThemeDetailIntents.create(requireContext(), item, "home_feed"))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared with the view, so the fragment does not hold the adapter past it.
        refreshIb = null
    }

    companion object {
        fun newInstance(key: String) = HomeFragment().apply { arguments = bundleOf("key" to key) }
    }
}
