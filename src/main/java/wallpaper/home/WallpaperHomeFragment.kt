/*
 * Shows wallpaper categories as tabs over a ViewPager2 and adds a partner entry image for users
 * who are not subscribed. setupViews creates the adapter and attaches the tab mediator.
 * observeData connects the view model's load state and categories to the status view and the
 * adapter, then starts both fetches. A category that selectCategory asks for before it exists is
 * kept in pendingTitle and applied when categories arrive. Page views are tracked when categories
 * arrive and when the fragment becomes visible, but only while it is resumed and has tabs.
 */
package wallpaper.home

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.viewModelScope
import androidx.viewbinding.ViewBinding
import androidx.viewbinding.ViewBindings
import androidx.viewpager2.widget.ViewPager2
import app.galvedex.GalvedexViewModel
import app.theme.TabTextStyle
import app.theme.ThemeTabSelectedListener
import app.track.trackEvent
import base.BaseBindingFragment
import com.bumptech.glide.Glide
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.ikeyboard.theme.love.heart.neon.R
import com.bralerix.ui.weiget.StatusPageView
import databinding.WallpaperHomeBinding
import kotlinx.coroutines.launch
import state.LoadState
import subscribe.SubscribeState

class WallpaperHomeFragment : BaseBindingFragment<ViewBinding>() {

    private val homeViewModel: HomeWallpaperViewModel by viewModels()
    private val partnerViewModel: GalvedexViewModel by viewModels { GalvedexViewModel.GalvedexViewModelFactory(2) }
    val homeOptions = WallpaperHomeOptions
    /**
     * Throws once binding is null, that is, before inflateBinding has run or after it is cleared.
     */
    private val homeBinding: WallpaperHomeBinding get() = binding!! as WallpaperHomeBinding

    /**
     * Stays null until setupViews runs; every use goes through a safe call, so earlier calls do
     * nothing.
     */
    private var adapter: HomeCategoryAdapter? = null
    /**
     * Holds a title requested through selectCategory that had no matching category yet; it is
     * cleared once a match is found.
     */
    private var pendingTitle: String? = null
    /**
     * The same instance is reused each time categories are emitted.
     */
    private val pageTabListener = PageTabListener(this)

    // Binds the required child views; throws when one of them is missing from the layout.
    override fun inflateBinding(
        inflater: LayoutInflater,
        container: ViewGroup?,
    ): ViewBinding {
        val view = inflater.inflate(R.layout.fragment_wallpaper_home_new, container, false)
        // missingId is moved forward before each lookup, so the exception names the first absent
        // view; for example, a missing tabLayout reports R.id.tabLayout.
        var missingId = R.id.appMore
        val appMore = ViewBindings.findChildViewById<AppCompatImageView>(view, R.id.appMore)
        if (appMore != null) {
            missingId = R.id.categoryStatusView
            val categoryStatusView = ViewBindings.findChildViewById<StatusPageView>(view, R.id.categoryStatusView)
            if (categoryStatusView != null) {
                // Casts the inflated root directly, so a layout whose root is not a
                // ConstraintLayout throws ClassCastException.
                val root = view as ConstraintLayout
                missingId = R.id.ivPartnerEntry
                val ivPartnerEntry = ViewBindings.findChildViewById<AppCompatImageView>(view, R.id.ivPartnerEntry)
                if (ivPartnerEntry != null) {
                    missingId = R.id.ivSubscribe
                    val ivSubscribe = ViewBindings.findChildViewById<AppCompatImageView>(view, R.id.ivSubscribe)
                    if (ivSubscribe != null) {
                        missingId = R.id.tabContainer
                        val tabContainer = ViewBindings.findChildViewById<FrameLayout>(view, R.id.tabContainer)
                        if (tabContainer != null) {
                            missingId = R.id.tabLayout
                            val tabLayout = ViewBindings.findChildViewById<TabLayout>(view, R.id.tabLayout)
                            if (tabLayout != null) {
                                missingId = R.id.toolbarLayout
                                // toolbarLayout and toolbar_title are only checked for presence
                                // and are not passed into the binding.
                                if (ViewBindings.findChildViewById<RelativeLayout>(view, R.id.toolbarLayout) != null) {
                                    missingId = R.id.toolbar_title
                                    if (ViewBindings.findChildViewById<AppCompatTextView>(view, R.id.toolbar_title) != null) {
                                        missingId = R.id.viewPager2
                                        val viewPager2 = ViewBindings.findChildViewById<ViewPager2>(view, R.id.viewPager2)
                                        if (viewPager2 != null) {
                                            return WallpaperHomeBinding(
                                                root,
                                                appMore,
                                                categoryStatusView,
                                                ivPartnerEntry,
                                                ivSubscribe,
                                                tabContainer,
                                                tabLayout,
                                                viewPager2,
                                            )
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun observeData() {
        // Retry runs the fetch in viewModelScope, so the request is tied to the view model and not
        // to this view.
        homeBinding.categoryStatusView.setRetryListener {
            homeViewModel.viewModelScope.launch {
                homeViewModel.fetchWallpaperHomeCategories()
            }
        }

        homeViewModel.loadState.observe(viewLifecycleOwner) { state ->
            homeBinding.categoryStatusView.apply {
                // Both indicators are cleared first, so COMPLETE and any other unlisted state
                // leave them both hidden.
                setErrorVisible(false)
                setLoadingVisible(false)

                when (state) {
                    LoadState.LOADING -> setLoadingVisible(true)
                    LoadState.ERROR -> setErrorVisible(true)
                    else -> Unit
                }
            }
        }

        homeViewModel.categories.observe(viewLifecycleOwner) {
            homeBinding.tabContainer.visibility = View.VISIBLE
            // The adapter's items are replaced in place; the mediator reads tab titles from these
            // same items.
            adapter?.apply {
                items.clear()
                items.addAll(it)
                notifyDataSetChanged()
            }
            trackCurrentPage()

            homeBinding.tabLayout.addOnTabSelectedListener(pageTabListener)

            // The pending title is applied only after the items are in place, so selectCategory
            // can find its index.
            val title = pendingTitle
            if (title != null) {
                selectCategory(title)
            }
        }

        SubscribeState.subscribed.observe(viewLifecycleOwner) {
            updatePartnerViews()
        }
        homeViewModel.viewModelScope.launch {
            homeViewModel.fetchWallpaperHomeCategories()
        }

        partnerViewModel.entryData.observe(viewLifecycleOwner) { entry ->
            val creative = entry?.creative
            // An entry without a creative src returns early and leaves the partner view's
            // visibility as it was.
            val src = creative?.src ?: return@observe
            Glide.with(this)
                .load(src)
                .into(homeBinding.ivPartnerEntry)

            // Uses the same subscription rule as updatePartnerViews.
            homeBinding.ivPartnerEntry.visibility =
                if (!SubscribeState.isSubscribed) {
                    View.VISIBLE
                } else {
                    View.GONE
                }

            // The click listener is set again on each emission of entryData.
            homeBinding.ivPartnerEntry.setOnClickListener {
                WallpaperDiyHelper.handleGalvedexEntry(this)
            }
        }
        partnerViewModel.viewModelScope.launch {
            partnerViewModel.loadEntry()
        }
    }

    override fun setupViews() {
        adapter = HomeCategoryAdapter(this)
        homeBinding.viewPager2.adapter = adapter

        // A tab whose position has no item gets an empty title.
        val mediator = TabLayoutMediator(homeBinding.tabLayout, homeBinding.viewPager2) { tab, position ->
            tab.text = adapter?.items?.getOrNull(position)?.title ?: ""
        }
        homeBinding.tabLayout.addOnTabSelectedListener(ThemeTabSelectedListener(homeBinding.tabLayout, TabTextStyle.textSizes))
        // Attached after the pager adapter is set, since TabLayoutMediator.attach throws when
        // ViewPager2 has no adapter.
        mediator.attach()

        homeBinding.appMore.setOnClickListener { activity?.onBackPressed() }

        homeBinding.ivSubscribe.setOnClickListener {
            context?.run { GalvedexUtils.goFinalPage(this, "final_page_my_icon") }
        }
        updatePartnerViews()
    }

    override fun onSectionChanged(section: Int) {
        super.onSectionChanged(section)
        // Sections 7 to 10 map to pages 1 to 4 and anything else maps to page 0; for example,
        // section 9 opens page 3.
        val position = when (section) {
            7 -> 1
            8 -> 2
            9 -> 3
            10 -> 4
            else -> 0
        }
        // The page is applied only when it exists right now; with three categories, section 10
        // asks for page 4 and is ignored, and without an adapter the count is 0.
        if (position in 0 until (adapter?.itemCount ?: 0)) {
            (bindingOrNull as? WallpaperHomeBinding)?.viewPager2?.post {
                homeBinding.viewPager2.setCurrentItem(position, false)
            }
        }
    }

    private fun updatePartnerViews() {
        // The subscribe button is hidden on every call.
        homeBinding.ivSubscribe.visibility = View.GONE
        val hasEntry = partnerViewModel.entry.value != null
        // With no entry loaded, the partner view's visibility is left unchanged.
        if (hasEntry) {
            homeBinding.ivPartnerEntry.visibility =
                if (!SubscribeState.isSubscribed) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
        }
    }

    fun trackCurrentPage() {
        // Returns quietly once the view binding is gone.
        val currentBinding = (bindingOrNull as? WallpaperHomeBinding) ?: return
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
            if (currentBinding.tabLayout.tabCount > 0) {
                val currentPosition = currentBinding.viewPager2.currentItem
                val currentTitle = adapter?.items?.getOrNull(currentPosition)?.title ?: ""
                // The event name is built from the current page's title, so a title of "Nature"
                // sends "wallpaper_page_Nature"; a position with no item sends "wallpaper_page_".
                trackEvent("wallpaper_page_$currentTitle")
                // The argument is removed only after an event is sent, so later calls no longer
                // see it.
                arguments?.remove("extra_home_list_entry_type")
            }
        }
    }

    override fun onUserVisibleChanged(isUserVisible: Boolean) {
        super.onUserVisibleChanged(isUserVisible)
        if (isUserVisible) {
            updatePartnerViews()
            // Tracking goes through runDelayed with a delay of 0 and is not called directly.
            runDelayed({ trackCurrentPage() }, 0L)
        }
    }

    fun selectCategory(title: String) {
        // When titles repeat, the last match wins; the index is -1 when the adapter is null or no
        // title matches.
        val targetIndex = adapter?.items?.indexOfLast { it.title == title } ?: -1
        if (targetIndex >= 0) {
            pendingTitle = null
            (bindingOrNull as? WallpaperHomeBinding)?.viewPager2?.post {
                homeBinding.viewPager2.setCurrentItem(targetIndex, false)
            }
        } else {
            // The categories observer tries this title again when the next list arrives.
            pendingTitle = title
        }
    }
}
