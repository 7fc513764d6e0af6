/*
 * Shows the user's saved wallpapers in a six-column grid of collapsible sections, one per
 * wallpaper kind, and keeps that grid in step with the view model. onViewCreated builds the
 * expandable item manager, the section adapter and its wrapper, and attaches them to the list; the
 * view model's wallpaper list is then grouped by group index into that adapter each time it emits.
 * Purchase, wallpaper-setting and motion changes, and every onStart, ask the view model to reload.
 * A banner ad fills the ad container and is hidden while an ad cover is showing. The sticker
 * manager listener is registered only while the fragment is resumed.
 */
package app.wallpaper.management

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import app.adapter.AdapterUtils
import app.animator.CustomItemAnimator
import app.base.BaseBindingFragment
import app.databinding.WallpaperManagementBinding
import app.home.HomeViewModel
import app.purchase.PurchaseState
import app.settings.SettingsState
import app.settings.ThemeState
import app.sticker.StickerManager
import app.sticker.StickerManagerAware
import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager
import com.ikeyboard.theme.love.heart.neon.R
import com.bralerix.data.model.wallpaper.WallpaperManagerItem
import com.bralerix.plugin.ad.AdContainerView
import com.bralerix.plugin.ad.AdCoverManager

class WallpaperManagementFragment : BaseBindingFragment<WallpaperManagementBinding>(),
    RecyclerViewExpandableItemManager.OnGroupExpandListener,
    RecyclerViewExpandableItemManager.OnGroupCollapseListener,
    StickerManagerAware {

    private val viewModel by viewModels<WallpaperManagementViewModel>()

    private var adapter: WallpaperAdapter? = null
    private var wrappedAdapter: RecyclerView.Adapter<*>? = null
    private var expandableManager: RecyclerViewExpandableItemManager? = null

    //region sticker
    private var manager: StickerManager? = null

    /**
     * Stored only; the listener it holds is added in onResume and removed in onPause.
     */
    override fun setManager(manager: StickerManager) {
        this.manager = manager
    }

    //endregion

    override fun setDeleteMode(isDeleteMode: Boolean) {
        // Flags each current item in place, then sets the same list back so observers of
        // wallpaperItems run again; when the list is null nothing happens.
        val items = viewModel.wallpaperItems.value
        if (items != null) {
            for (item in items) {
                item.hasDelete = isDeleteMode
            }
            (viewModel.wallpaperItems as MutableLiveData<List<WallpaperManagerItem>>).value = items
        }
    }

    /**
     * Each required child is looked up in turn, and the first one not found ends the lookup with
     * the exception below.
     */
    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): WallpaperManagementBinding {
        val view = inflater.inflate(R.layout.fragment_wallpaper_management, container, false)
        // Tracks the view looked up last, so a missing one can be named in the exception.
        var missingId = R.id.adContainer
        val adContainer = ViewBindings.findChildViewById<AdContainerView>(view, R.id.adContainer)
        if (adContainer != null) {
            missingId = R.id.llEmpty
            val llEmpty = ViewBindings.findChildViewById<LinearLayout>(view, R.id.llEmpty)
            if (llEmpty != null) {
                missingId = R.id.llFindMore
                val llFindMore = ViewBindings.findChildViewById<LinearLayout>(view, R.id.llFindMore)
                if (llFindMore != null) {
                    missingId = R.id.recycler_view
                    val recyclerView = ViewBindings.findChildViewById<RecyclerView>(view, R.id.recycler_view)
                    if (recyclerView != null) {
                        missingId = R.id.tvFindMore
                        // tvFindMore is only checked to exist; the binding is built from the root
                        // and the other four views.
                        if (ViewBindings.findChildViewById<TextView>(view, R.id.tvFindMore) != null) {
                            return WallpaperManagementBinding(
                                view as ConstraintLayout,
                                adContainer,
                                llEmpty,
                                llFindMore,
                                recyclerView
                            )
                        }
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun observeData() {
        // This assumes the binding already exists. It throws if this is called before
        // createBinding.
        HomeViewModel.bannerAd.load(binding!!.adContainer, requireActivity())
        with(viewModel) {
            isEmptyLiveData.observe(viewLifecycleOwner, Observer {
                binding!!.llEmpty.visibility = if (it) View.VISIBLE else View.GONE
            })
            // Buckets items by group index, for example indices 0, 0 and 3 give {0: two items, 3:
            // one item}. Only indices from 0 up to the number of titles with a non-empty bucket
            // become visible, so that example shows groups 0 and 3. Nothing happens while adapter
            // is null.
            wallpaperList.observe(viewLifecycleOwner, Observer { wallpaperList ->
                adapter?.let { adapter ->
                    val groupItemArrays = HashMap<Int, MutableList<WallpaperManagerItem>>()
                    wallpaperList.forEach {
                        val groupIndex = it.wallpaper.groupIndex
                        groupItemArrays.getOrPut(groupIndex) { mutableListOf() }.add(it)
                    }
                    adapter.groupItemsDataArrays = groupItemArrays
                    adapter.visibleGroups.clear()
                    for (group in 0 until adapter.groupTitles.size) {
                        if (!groupItemArrays[group].isNullOrEmpty()) {
                            adapter.visibleGroups.add(group)
                        }
                    }
                    adapter.notifyDataSetChanged()

                    // Expand all groups unless there are none or all are already expanded.
                    adapter.expandableItemManager.expandAll()
                }
            })

            // Each of these three signals triggers a full reload, which comes back through
            // wallpaperList.
            PurchaseState.purchaseChanged.observe(viewLifecycleOwner) {
                viewModel.loadWallpaper()
            }
            SettingsState.wallpaperSettingChanged.observe(viewLifecycleOwner) {
                viewModel.loadWallpaper()
            }
            ThemeState.motionChanged.observe(viewLifecycleOwner) {
                viewModel.loadWallpaper()
            }
        }
        // Registered against the view lifecycle; a hidden fragment leaves the ad container's
        // visibility unchanged for both events.
        AdCoverManager.register(viewLifecycleOwner, object : AdCoverManager.Listener {
            override fun onCoverShow() {
                if (isHidden) return
                binding?.adContainer?.let { it.isVisible = false }
            }

            override fun onCoverHide() {
                if (isHidden) return
                binding?.adContainer?.let { it.isVisible = true }
            }
        })
    }

    override fun setupViews() {
        // Tapping the find-more row closes the whole hosting activity.
        binding!!.llFindMore.setOnClickListener {
            activity?.finish()
        }
    }

    override fun onDestroy() {
        // Releases the expandable manager and the wrapped adapter before the base class tears
        // down.
        expandableManager?.release()
        wrappedAdapter?.let { AdapterUtils.release(it) }
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // Paired with removeListener in onPause, so sticker callbacks reach this fragment only
        // while it is resumed.
        manager?.addListener(this)
    }

    override fun onPause() {
        super.onPause()
        manager?.removeListener(this)
    }

    override fun onStart() {
        super.onStart()
        // Reloads on every start, so returning to the screen also refreshes the list.
        viewModel.loadWallpaper()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Six spans per row; WallpaperSpanSizeLookup decides how many of them each header or item
        // uses.
        val layoutManager = GridLayoutManager(context, 6)
        // Passing the saved state lets the item manager bring back which groups were expanded.
        val itemManager = RecyclerViewExpandableItemManager(savedInstanceState)
        itemManager.setOnGroupExpandListener(this)
        itemManager.setOnGroupCollapseListener(this)
        // Title order sets the group index for each kind: 0 static, 1 live, 2 4D, 3 gravity, 4
        // auto.
        val groupArray = arrayOf(
            resources.getString(R.string.wallpaper_static),
            resources.getString(R.string.wallpaper_live),
            resources.getString(R.string.wallpaper_4d),
            resources.getString(R.string.wallpaper_gravity),
            resources.getString(R.string.wallpaper_auto_wall)
        )
        // With no context the adapter, the wrapper and the span lookup are never created, so the
        // list gets a null adapter and the data observer does nothing.
        context?.let {
            val wallpaperAdapter = WallpaperAdapter(groupArray, itemManager, this)
            adapter = wallpaperAdapter
            wrappedAdapter = itemManager.createWrappedAdapter(wallpaperAdapter)
            layoutManager.spanSizeLookup = WallpaperSpanSizeLookup(itemManager, this)
        }
        expandableManager = itemManager
        with(binding!!.recyclerView) {
            itemAnimator = CustomItemAnimator().apply {
                supportsChangeAnimations = false
            }
            setHasFixedSize(false)
            // The item manager is attached before the layout manager and the wrapped adapter are
            // set on the list.
            expandableManager?.attachRecyclerView(this)
            this.layoutManager = layoutManager
            setHasFixedSize(true)
            adapter = wrappedAdapter
        }
    }

    /**
     * Delegates straight to the view model; any change in the list arrives later through its
     * LiveData.
     */
    fun deleteWallpaper(item: WallpaperManagerItem) = viewModel.delete(item)

    /**
     * Required by the expand listener registered in onViewCreated; expanding a group needs no
     * extra work here.
     */
    override fun onGroupExpand(groupPosition: Int, fromUser: Boolean, payload: Any?) {
    }

    /**
     * Required by the collapse listener registered in onViewCreated; collapsing a group needs no
     * extra work here.
     */
    override fun onGroupCollapse(groupPosition: Int, fromUser: Boolean, payload: Any?) {
    }

    companion object
}
