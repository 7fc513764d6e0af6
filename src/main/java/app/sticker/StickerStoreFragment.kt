/*
 * Hosts the sticker store screen: a ViewPager2 of five pages linked to a TabLayout whose custom
 * tab views show an icon and a title. Tab icons switch between normal and selected drawables
 * through two selection listeners, while resume, unhiding and becoming visible trigger delayed
 * analytics events named after the selected tab. setupViews and hideSubscribeButton use binding!!,
 * so they depend on the binding built by createBinding still being present.
 */
package app.sticker

import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.viewbinding.ViewBindings
import androidx.viewpager2.widget.ViewPager2

import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

import com.ikeyboard.theme.love.heart.neon.R

import app.ads.AdHelper
import app.adslots.AdSlots
import app.adunits.StoreAdUnit
import app.base.BaseBindingFragment
import app.data.StickerRepository
import app.databinding.FragmentStickerStoreBinding
import app.track.trackEvent

class StickerStoreFragment : BaseBindingFragment<FragmentStickerStoreBinding>() {
    /**
     * Gives each tab position its unselected icon; positions 0 to 3 have their own drawable, and
     * anything else, including 4 or a negative value, falls back to the text-face icon.
     */
    companion object TabIconProvider {
        fun getTabIcon(position: Int): Int {
            return when (position) {
                0 -> R.drawable.ic_theme_tab_zallerio_normal
                1 -> R.drawable.ic_theme_tab_sticker_normal
                2 -> R.drawable.ic_theme_tab_textart_normal
                3 -> R.drawable.ic_theme_tab_sound_normal
                else -> R.drawable.ic_theme_tab_textface_normal
            }
        }
    }

    var pagerAdapter: TabPagerAdapter? = null
    var selectedTab: Int = 0
    var stickerTab: Int = 1
    var textArtTab: Int = 2
    var soundTab: Int = 3
    var textFaceTab: Int = 4

    /**
     * Looks up each required child in turn and builds the binding only when all are found; the
     * first null skips to the throw below, which names that view's resource. toolBar is checked
     * but is not kept in the binding.
     */
    override fun createBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FragmentStickerStoreBinding {
        val view = inflater.inflate(R.layout.fragment_sticker_store, container, false)
        // Tracks the id of the child being looked up, so a missing one can be reported.
        var missingId = R.id.appMore
        val appMore = ViewBindings.findChildViewById<AppCompatImageView>(view, R.id.appMore)
        if (appMore != null) {
            missingId = R.id.ivSubscribe
            val ivSubscribe = ViewBindings.findChildViewById<AppCompatImageView>(view, R.id.ivSubscribe)
            if (ivSubscribe != null) {
                // The cast comes before the remaining lookups, so a root that is not a
                // LinearLayout fails with ClassCastException rather than with the missing-view
                // error.
                val root = view as LinearLayout
                missingId = R.id.tabContainer
                val tabContainer = ViewBindings.findChildViewById<FrameLayout>(view, R.id.tabContainer)
                if (tabContainer != null) {
                    missingId = R.id.tabLayout
                    val tabLayout = ViewBindings.findChildViewById<TabLayout>(view, R.id.tabLayout)
                    if (tabLayout != null) {
                        missingId = R.id.toolBar
                        if (ViewBindings.findChildViewById<RelativeLayout>(view, R.id.toolBar) != null) {
                            missingId = R.id.viewPager2
                            val viewPager2 = ViewBindings.findChildViewById<ViewPager2>(view, R.id.viewPager2)
                            if (viewPager2 != null) {
                                return FragmentStickerStoreBinding(
                                    root,
                                    appMore,
                                    ivSubscribe,
                                    tabContainer,
                                    tabLayout,
                                    viewPager2
                                )
                            }
                        }
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }


    /**
     * Any emission from the store LiveData hides the subscribe button and the value is ignored;
     * viewLifecycleOwner stops the observer when the view is destroyed.
     */
    override fun observeData() {
        StickerRepository.stickersStore.observe(viewLifecycleOwner) {
            hideSubscribeButton()
        }
    }

    override fun setupViews() {
        binding!!.appMore.setOnClickListener {
            if (it.context !is FragmentActivity) {
                MoreAppsHelper.open(it.context)
            } else {
                MoreAppsHelper.open(requireActivity())
            }
        }
        // The dialog goes on the view's own activity when its context is a FragmentActivity,
        // otherwise on the host activity, and requireActivity throws if the fragment is detached.
        binding!!.ivSubscribe.setOnClickListener {
            if (it.context is FragmentActivity) {
                SubscribeDialog.show((it.context as FragmentActivity).supportFragmentManager)
            } else {
                SubscribeDialog.show(requireActivity().supportFragmentManager)
            }
        }
        pagerAdapter = TabPagerAdapter(
            this,
            StickerStorePageFactory
        )
        binding!!.viewPager2.adapter = pagerAdapter

        // Each tab gets a custom view inflated from item_tab_theme without a parent, so the
        // layout's root params are not applied, filled with the adapter title and the normal icon.
        val mediator = TabLayoutMediator(binding!!.tabLayout, binding!!.viewPager2) { tab, position ->
            tab.text = pagerAdapter!!.titles[position]
            val itemTab = layoutInflater.inflate(R.layout.item_tab_theme, null)
            itemTab.findViewById<ImageView>(R.id.tabIcon)!!
                .setImageResource(TabIconProvider.getTabIcon(position))
            itemTab.findViewById<TextView>(R.id.tabText)!!
                .apply { text = tab.text }
            tab.customView = itemTab
        }

        // Both this listener and the anonymous one below run on each selection and both set the
        // selected icon; only this one restores the normal icons on unselect.
        binding!!.tabLayout.addOnTabSelectedListener(TabSelectionListener(binding!!.tabLayout))
        binding!!.tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                selectedTab = tab.position
                // A tab with no custom view returns early and keeps its current icon.
                val tabView = binding!!.tabLayout.getTabAt(tab.position)?.customView ?: return
                tabView.findViewById<ImageView>(R.id.tabIcon)!!
                    .setImageResource(
                        when (selectedTab) {
                            0 -> R.drawable.ic_theme_tab_zallerio_selected
                            stickerTab -> R.drawable.ic_theme_tab_sticker_selected
                            textArtTab -> R.drawable.ic_theme_tab_textart_selected
                            soundTab -> R.drawable.ic_theme_tab_sound_selected
                            textFaceTab -> R.drawable.ic_theme_tab_textface_selected
                            else -> R.drawable.ic_theme_tab_textface_selected
                        }
                    )
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

        })
        // Attached after the listeners, so the first selected tab gets its selected icon too.
        mediator.attach()

        hideSubscribeButton()
    }

    override fun onPageChanged(position: Int) {
        super.onPageChanged(position)
        when (position) {
            2 -> postTabSelection(textArtTab)
            3 -> postTabSelection(textFaceTab)
            4 -> postTabSelection(soundTab)
            5 -> postTabSelection(stickerTab)
            else -> postTabSelection(0)
        }
    }

    val handler = Handler(Looper.getMainLooper())

    /**
     * Posting to the main looper defers the page switch until the current callback returns, and
     * binding?. makes it do nothing if the view is gone when it runs.
     */
    fun postTabSelection(position: Int) {
        handler.post {
            binding?.viewPager2?.currentItem = position
        }
    }

    override fun getScreenName(): String {
        return "sticker2_store_in_navigation_activity"
    }

    /**
     * Coming back from hidden tracks the current tab after a delay of 50, and trackCustomizePage
     * checks lifecycle and tab state again when it runs.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            runDelayed({
                trackCustomizePage()
            }, 50)
        }
    }

    /**
     * Each resume queues tracking and preloads both the store ad unit and the store ad slot, but
     * only while the fragment has an activity.
     */
    override fun onResume() {
        super.onResume()
        runDelayed({
            trackCustomizePage()
        }, 50)

        this.activity?.let {
            AdHelper.preload(
                StoreAdUnit,
                it
            )
            AdHelper.preload(
                AdSlots.Store,
                it
            )
        }

    }

    override fun onUserVisibilityChanged(visible: Boolean) {
        super.onUserVisibilityChanged(visible)
        if (visible) {
            hideSubscribeButton()
            runDelayed({
                trackCustomizePage()
            }, 0)
        }
    }

    /**
     * Returns null when the view or adapter is missing or nothing is selected (selectedTabPosition
     * is -1). Positions 1 to 4 get fixed English names and position 0 takes the default, so
     * selecting the first tab yields "Cool Font" whatever the localized titles say.
     */
    fun getCurrentTabName(): String? {
        val binding = this.binding ?: return null
        val adapter = this.pagerAdapter ?: return null
        val position = binding.tabLayout.selectedTabPosition
        if (position < 0 || position >= adapter.itemCount) return null
        return when (position) {
            1 -> {
                "Sticker"
            }

            2 -> {
                "Textart"
            }

            3 -> {
                "Sound"
            }

            4 -> {
                "Text Face"
            }

            else -> {
                "Cool Font"
            }
        }
    }

    /**
     * Uses binding!!, so it may only run while the view exists; the observer in observeData is
     * tied to viewLifecycleOwner, which keeps that call within the view's life.
     */
    fun hideSubscribeButton() {
        binding!!.ivSubscribe.visibility = View.GONE
    }


    /**
     * Sends nothing unless the fragment is resumed and tabs exist, so delayed calls that fire
     * after a pause or before tabs are added are dropped. A null tab name gives the event
     * "customize_page_", and the entry-type argument is removed from the arguments once an event
     * is tracked.
     */
    fun trackCustomizePage() {
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
            val binding = this.binding ?: return
            if (binding.tabLayout.tabCount > 0) {
                val tabName = getCurrentTabName()
                trackEvent("customize_page_${tabName.orEmpty()}")
                arguments?.remove("extra_home_list_entry_type")
            }
        }
    }


    /**
     * Inner so it can write the fragment's selectedTab. TabLayout reports the old tab's unselect
     * before the new tab's select, so restoring every icon on unselect clears the previous
     * highlight without undoing the new one.
     */
    inner class TabSelectionListener(val tabLayout: TabLayout) :
        TabLayout.OnTabSelectedListener {

        override fun onTabReselected(tab: TabLayout.Tab?) {

        }

        override fun onTabSelected(tab: TabLayout.Tab) {
            selectedTab = tab.position
            val tabView = tabLayout.getTabAt(selectedTab)?.customView ?: return
            tabView.findViewById<ImageView>(R.id.tabIcon)!!
                .setImageResource(
                    when (selectedTab) {
                        0 -> R.drawable.ic_theme_tab_zallerio_selected
                        1 -> R.drawable.ic_theme_tab_sticker_selected
                        2 -> R.drawable.ic_theme_tab_textart_selected
                        3 -> R.drawable.ic_theme_tab_sound_selected
                        else -> R.drawable.ic_theme_tab_textface_selected
                    }
                )
        }

        override fun onTabUnselected(tab: TabLayout.Tab?) {
            // Reset every tab icon to its normal state
            for (i in 0 until tabLayout.tabCount) {
                tabLayout.getTabAt(i)?.customView?.let {
                    it.findViewById<ImageView>(R.id.tabIcon)!!
                        .setImageResource(TabIconProvider.getTabIcon(i))
                }
            }
        }

    }
}
