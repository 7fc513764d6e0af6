/*
 * Hosts the keyboard home screen: a ViewPager2 of pages from HomeViewModel, tied to a TabLayout
 * through TabLayoutMediator, plus a loading and retry status view and a partner entry image from
 * GalvedexViewModel. The pages observer fills the adapter created in setupViews, so setupViews
 * must run before any page list arrives. An OnPageChangeCallback records the selected position,
 * and getPageIndex exposes it. Page-view events are sent when pages load and each time the
 * fragment becomes visible. Ads are preloaded on every resume.
 */
package app.home

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.viewModelScope
import androidx.viewpager2.widget.ViewPager2
import app.galvedex.GalvedexViewModel
import app.config.HomeConfig
import app.coroutines.launch
import app.databinding.KeyboardHomeBinding
import app.entry.EntryConfig
import app.homead.HomeAd
import app.homepager.HomePagerAdapter
import app.page.PageIndexProvider
import app.pagead.PagePrimaryAd
import app.pagead.PageSecondaryAd
import app.theme.TabTextStyle
import app.theme.ThemeTabSelectedListener
import app.track.trackEvent
import base.BaseBindingFragment
import com.bumptech.glide.Glide
import com.bralerix.plugin.track.TrackSpec
import com.google.android.material.tabs.TabLayoutMediator
import com.ikeyboard.theme.love.heart.neon.BuildConfig
import state.LoadState

class KeyboardHomeFragment : BaseBindingFragment<KeyboardHomeBinding>(), PageIndexProvider {

    private val homeViewModel: HomeViewModel by viewModels()

    /**
     * The factory builds the view model for the keyboard tab's entry type.
     */
    private val galveDexViewModel: GalvedexViewModel by viewModels(
        factoryProducer = { GalvedexViewModel.GalvedexViewModelFactory(1) }
    )
    private val defaultConfig = HomeConfig.DEFAULT
    private lateinit var homePagerAdapter: HomePagerAdapter

    private lateinit var tabLayoutMediator: TabLayoutMediator
    /**
     * Position of the page last selected in the pager. It starts at 0 and is what getPageIndex
     * returns.
     */
    private var currentPage = 0
    private val tabSelectedListener = HomeTabSelectedListener(this)
    private val onPageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            currentPage = position
        }
    }

    override fun inflateBinding(
        inflater: LayoutInflater,
        container: ViewGroup?,
    ): KeyboardHomeBinding {
        return KeyboardHomeBinding.inflate(inflater, container, false)
    }

    override fun observeData() {
        binding.categoryStatusView.setRetryListener {
            homeViewModel.viewModelScope.launch {
                homeViewModel.loadHomeData()
            }
        }

        homeViewModel.loadState.observe(this) {
            // Both indicators are cleared first, so each emission shows at most one of them:
            // loading for LOADING, error for ERROR, and neither for any other state.
            binding.categoryStatusView.setErrorVisible(false)
            binding.categoryStatusView.setLoadingVisible(false)
            when (it) {
                LoadState.LOADING -> {
                    binding.categoryStatusView.setLoadingVisible(true)
                }
                LoadState.ERROR -> {
                    binding.categoryStatusView.setErrorVisible(true)
                }
                else -> {

                }
            }
        }


        homeViewModel.pages.observe(this) {
            // The whole list is replaced and every page redrawn, since notifyDataSetChanged
            // carries no per-item changes.
            homePagerAdapter.items.clear()
            homePagerAdapter.items.addAll(it)
            homePagerAdapter.notifyDataSetChanged()
            trackCurrentPage()
            // This listener is added only once a page list has arrived, so tab selections before
            // data loads do not reach it.
            binding.tabLayout.addOnTabSelectedListener(tabSelectedListener)
        }
        // The first load starts here; the retry listener above runs the same call again.
        homeViewModel.viewModelScope.launch {
            homeViewModel.loadHomeData()
        }


        // 广告入口配置进行监听
        EntryConfig.config.observe(viewLifecycleOwner) {
            // Re-evaluates subscribe and partner icon visibility whenever the entry config
            // changes.
            refreshEntryViews()
        }

        // API返回广告入口状态进行监听
        galveDexViewModel.entry.observe(viewLifecycleOwner) {
            // Nothing changes when the entry, its creative or the image source is null, so the
            // icon keeps its current state.
            it?.creative?.src?.let {
                Glide.with(this).load(it).into(binding.ivPartnerEntry)
                binding.ivPartnerEntry.isVisible = EntryConfig.isEntryHidden().not()
                binding.ivPartnerEntry.setOnClickListener {
                    // A click opens the entry with the "keyboard" source and a fresh TrackSpec.
                    galveDexViewModel.openGalvedexEntry(requireActivity(), "keyboard", TrackSpec())
                }
            }
        }
        //  获取广告入口，并判断是否展示
        galveDexViewModel.viewModelScope.launch {
            galveDexViewModel.loadEntry()
        }

    }

    override fun setupViews() {
        binding.appMore.setOnClickListener {
        }

        binding.ivSubscribe.setOnClickListener {
        }

        homePagerAdapter = HomePagerAdapter(this, HomePageFactory)
        binding.viewPager2.adapter = homePagerAdapter
        // Keeps currentPage in sync with both swipes and tab taps.
        binding.viewPager2.registerOnPageChangeCallback(onPageChangeCallback)
        tabLayoutMediator =
            TabLayoutMediator(binding.tabLayout, binding.viewPager2) { tab, position ->
                tab.text = (homePagerAdapter.getPageName(position))
            }

        binding.tabLayout.addOnTabSelectedListener(
            ThemeTabSelectedListener(binding.tabLayout, TabTextStyle.textSizes)
        )


        // Attaching fills the tabs from the adapter and rebuilds them when its data changes, such
        // as after notifyDataSetChanged.
        tabLayoutMediator.attach()
    }


    /**
     * 配置广告入口状态
     */
    fun refreshEntryViews() {
        binding.ivSubscribe.isVisible = BuildConfig.SUBSCRIBE_ENABLED

        // Partner icon visibility is only changed once an entry result exists; until then the icon
        // keeps its layout state.
        if (galveDexViewModel.entryResult.value != null) {
            binding.ivPartnerEntry.isVisible = EntryConfig.isEntryHidden().not()
        }
    }

    /**
     * 切换页面埋点
     */
    fun trackCurrentPage() {
        // bindingOrNull skips tracking when no view exists.
        bindingOrNull?.let {
            // Tracking waits until the mediator has built tabs from loaded pages. For example, if
            // the current item's page name is "hot", the event is "keyboard_page_hot".
            if (it.tabLayout.tabCount > 0) {
                trackEvent("keyboard_page_${homePagerAdapter.getPageName(it.viewPager2.currentItem)}")
            }
        }
    }

    override fun onResume() {
        super.onResume()
        activity?.let {
            // Ads are preloaded on every resume, but only while the fragment is attached to an
            // activity.
            HomeAd.preload(it)
            PagePrimaryAd.preload(it)
            PageSecondaryAd.preload(it)
        }
    }

    override fun onUserVisibleChanged(visible: Boolean) {
        super.onUserVisibleChanged(visible)
        // Becoming visible refreshes the entry icons and logs the page shown; becoming hidden does
        // nothing here.
        if (visible) {
            refreshEntryViews()
            trackCurrentPage()
        }
    }

    override fun getPageIndex() = currentPage
}
