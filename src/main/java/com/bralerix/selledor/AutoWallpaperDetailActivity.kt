/*
 * Shows a set of wallpapers for automatic rotation in a paged banner, where a locked item is
 * unlocked by a rewarded ad before the rotation settings are opened. The request key, title and
 * page name come from the launching intent and are handed to AutoWallViewModel, whose loading,
 * error, items, unlocked-count and selected-count LiveData drive the views. An unlock event either
 * shows the rewarded ad at once or marks the selected item loading, requests the ad and polls
 * until it is ready. adListener's reward callback then calls unlockWallpaper, while a failure
 * resets the loading marks. pendingUnlock is the flag shared by the unlock event, the polling job
 * and the ad callbacks, and the listener is added in initViews and removed in onDestroy.
 */
package com.bralerix.selledor

import adconfig.AdConfig
import adcore.AdCallback
import adunit.ApplyInterstitialAd
import adunit.AutoWallEnterAd
import adunit.AutoWallNativeAd
import adunit.AutoWallRewardAd
import adunit.DetailInterstitialAd
import adunit.DetailNativeAd
import adunit.ExitInterstitialAd
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.activity.addCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.viewpager2.widget.MarginPageTransformer
import apputil.AppUtil
import banneradapter.AutoWallBannerAdapter
import base.BindingActivity
import com.ikeyboard.theme.love.heart.neon.R
import com.ikeyboard.theme.love.heart.neon.databinding.ActivityAutoWallpaperBinding
import com.bralerix.selledor.data.SelleDorChildItem
import com.bralerix.data.model.wallpaper.Wallpaper
import com.bralerix.plugin.ad.AdCoverManager
import dimens.DpHelper
import event.EventObserver as LiveDataObserver
import extensions.clicks
import helper.AlarmPermissionHelper
import helper.SourceIntentHelper
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import selledor.SelleDorSettingsFragment
import track.TrackReporter
import track.TrackSpecIntentHelper
import util.PrefHelper
import util.DisplayUtils as ScreenHelper
import viewmodel.AutoWallViewModel
import wallpaperdetail.BannerAdapterListener
import wallpaperdetail.UnlockRecordStore
import wallsetting.WallSettingDialog

class AutoWallpaperDetailActivity: BindingActivity<ActivityAutoWallpaperBinding>() {

    companion object {
        /**
         * Puts the key, title and page name into extras, with a null page name stored as an empty
         * string; initViews finishes the screen when the key is missing or empty.
         */
        fun start(context: Context?, item: Wallpaper, pageName: String?) {
            val intent = Intent(context, AutoWallpaperDetailActivity::class.java)
            intent.putExtra("request_key", item.getKey())
            intent.putExtra("key_name", item.getTitle())
            intent.putExtra("key_page_name", pageName ?: "")
            AppUtil.startActivitySafely(context, intent)
        }
    }

    /**
     * Used only to open the exact-alarm settings screen from the start button; its result is
     * ignored.
     */
    val resultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { }

    val viewModel: AutoWallViewModel by viewModels()
    val adapter = AutoWallBannerAdapter()
    /**
     * True while an ad load was requested for an unlock that is still waiting; cleared on failure,
     * on close, or by the polling job once the ad is ready.
     */
    var pendingUnlock = false

    var loadJob : Job? = null // 当有任务加载的时候可以取消任务

    val adListener = object : AdCallback() {
        override fun onFailed(oid: String, errorMsg: String) {
            // Failures are ignored unless an unlock is waiting, so unrelated ad failures leave the
            // loading marks alone.
            if (pendingUnlock) {
                pendingUnlock = false
                resetLoadingItems()
            }
        }

        override fun onRewarded(oid: String) {
            super.onRewarded(oid)
            unlockWallpaper()
        }

        // A close that arrives while an unlock is still waiting stops the polling job and shows
        // the rewarded ad directly.
        override fun onClosed(oid: String) {
            if (pendingUnlock) {
                pendingUnlock = false
                loadJob?.cancel()
                AutoWallRewardAd.show(this@AutoWallpaperDetailActivity)
            }
        }
    }

    override fun inflateBinding(): ActivityAutoWallpaperBinding {
        return ActivityAutoWallpaperBinding.inflate(layoutInflater)
    }

    override fun setupObservers() {
        viewModel.loading.observe(this) {
            // Content shows only when loading is false and error is not true; for example loading
            // false with error true keeps it hidden. The red dot also needs the settings
            // preference to be unset.
            val isShow = !it && viewModel.error.value != true
            binding.groupContent.isVisible = isShow
            binding.viewSettingRed.isVisible = isShow && !PrefHelper.getBoolean("pref_auto_wall_setting")
            binding.statusPage.setLoadingVisible(it)
        }
        viewModel.error.observe(this) {
            binding.statusPage.setErrorVisible(it)
        }
        viewModel.items.observe(this) {
            // Only the first list reaching an empty adapter is submitted and configures the
            // banner; later emissions are ignored once the adapter holds items.
            if (adapter.realItemCount() < 1) {
                adapter.itemListener = BannerAdapterListener(this)
                // Any exception during banner setup is swallowed, leaving the banner unconfigured.
                runCatching {
                    val bannerView = binding.bannerView
                    adapter.submitList(it)

                    val screenWidth = ScreenHelper.getScreenWidth(bannerView.context)
                    val wideScreenWidth = DpHelper.dp(660)
                    var pageMarginPx = DpHelper.dp(20)
                    var sideOffsetPx = DpHelper.dp(53)
                    // Below 660dp of screen width the margin is 16dp and the offset 86dp, giving
                    // 102dp padding per side; wider screens use 20dp plus 53dp, giving 73dp.
                    if (screenWidth < wideScreenWidth) {
                        pageMarginPx = DpHelper.dp(16)
                        sideOffsetPx = DpHelper.dp(86)
                    }

                    bannerView.addPageTransformer(MarginPageTransformer(pageMarginPx))

                    val paddingPx = sideOffsetPx + pageMarginPx
                    bannerView.setPagePadding(paddingPx, paddingPx)

                    bannerView.bindLifecycle(this@AutoWallpaperDetailActivity)
                    bannerView.setAdapter(adapter, true)

                    bannerView.bindLifecycle(this@AutoWallpaperDetailActivity)
                }
            }
        }
        viewModel.unlockedCount.observe(this) {
            // The start button looks enabled only with more than one unlocked item; a count of 1
            // keeps it at half alpha.
            if (it > 1) {
                binding.tvStart.alpha = 1.0f
            } else {
                binding.tvStart.alpha = .5f
            }
        }
        viewModel.selectedCount.observe(this) {
            // Formats the selected count against the total item count, using 0 when items are not
            // loaded yet.
            binding.tvStart.text = String.format(getString(R.string.wallpaper_page_action_text),
                it, viewModel.items.value?.size ?: 0)
        }
        // Does nothing without a selected item; otherwise clears the view model's pending unlock
        // before deciding how to show the ad.
        viewModel.unlockEvent.observe(this, LiveDataObserver<Boolean> {
            val item = viewModel.selectedItem
            if (item != null) {
                viewModel.setPendingUnlock(null)
                if (AutoWallRewardAd.isAdReady()) {
                    AutoWallRewardAd.show(this)
                } else {
                    // The flag is set before the load request so the callbacks and the polling job
                    // see the waiting unlock.
                    markItemLoading(item)
                    pendingUnlock = true
                    AutoWallRewardAd.load(this)
                    startLoadingJob()
                }
            }
        })
        viewModel.setAsEvent.observe(this, LiveDataObserver<Boolean> {
            // Without exact-alarm permission the system settings page opens instead, and a failure
            // to launch it is ignored; otherwise the settings sheet opens with the navigation bar
            // kept visible.
            if (!AlarmPermissionHelper.canScheduleExactAlarms(applicationContext)) {
               try {
                   startActivity(Intent(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM, Uri.parse("package:$packageName")))
               } catch (e: Exception) {}
            } else {
                val pageName = SourceIntentHelper.getPageName(intent)
                val dialog = SelleDorSettingsFragment()
                dialog.arguments = bundleOf("page_name" to pageName, "extra_hide_nav_bar" to false)
                dialog.showSafely(supportFragmentManager, "set_as")
            }
        })
        // Retry runs another load in the view model's scope, regardless of the loadStarted flag.
        binding.statusPage.setRetryListener { viewModel.viewModelScope.launch { viewModel.loadItems() } }
        // loads the wallpaper items only once
        // The flag lives in the view model, so a recreated activity does not start a second load.
        if (viewModel.loadStarted.value != true) {
            viewModel.loadStarted.value = true
            viewModel.viewModelScope.launch {
                viewModel.loadItems()
            }
        }
    }

    override fun initViews() {
        // A missing key finishes the screen before any click handler, ad or listener is set up.
        val requestKey = intent?.getStringExtra("request_key")
        if (requestKey.isNullOrEmpty()) {
            finish()
            return
        }
        binding.ivSetting.clicks {
            showSettings()
        }
        binding.viewSettingRed.clicks {
            showSettings()
        }
        binding.tvStart.clicks {
            // Elvis binds tighter than the comparison, so a missing list counts as 0 and fewer
            // than two items make the click a no-op.
            if (viewModel.items.value?.size ?: 0 <= 1) return@clicks
            val context = this@AutoWallpaperDetailActivity
            if (!AlarmPermissionHelper.canScheduleExactAlarms(context)) {
                try {
                    resultLauncher.launch(Intent(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM, Uri.parse("package:${context.packageName}")))
                } catch (e: Exception) {}
                return@clicks
            }
            val dialog = SelleDorSettingsFragment()
            dialog.arguments = bundleOf(
                "page_name" to SourceIntentHelper.getPageName(context.intent),
                "extra_hide_nav_bar" to true
            )
            dialog.showSafely(supportFragmentManager, "setAsKey")
        }
        binding.ivClose.clicks {
            finish()
        }
        // Back press finishes the screen directly instead of the default back behaviour.
        onBackPressedDispatcher.addCallback {
            finish()
        }
        val title = intent?.getStringExtra("key_name") ?: ""
        binding.tvTitle.text = title
        binding.viewSettingRed.isVisible = !PrefHelper.getBoolean("pref_auto_wall_setting")

        val pageName = intent?.let { SourceIntentHelper.getPageName(it) } ?: ""
        viewModel.requestKey = requestKey
        viewModel.pageName = pageName
        // Paired with removeListener in onDestroy.
        AutoWallRewardAd.addListener(adListener)

        val adContainer = binding.adContainer
        AutoWallNativeAd.showIn(adContainer, this)
        AutoWallEnterAd.show(this)
        // The native ad container is hidden while an ad cover is shown and restored when it hides;
        // realBinding is null-checked because these callbacks can run when the binding is gone.
        AdCoverManager.register(this, object: AdCoverManager.Listener {
            override fun onCoverShow() {
                realBinding?.adContainer?.let { it.isVisible = false }
            }

            override fun onCoverHide() {
                realBinding?.adContainer?.let { it.isVisible = true }
            }

        })

    }

    /**
     * Clears the loading mark on every other adapter item so only the given item shows loading,
     * and skips everything when the banner or its pager is null. No adapter refresh is requested
     * here.
     */
    private fun markItemLoading(item: SelleDorChildItem) {
        val bannerView = binding.bannerView
        if (bannerView != null && bannerView.viewPager2 != null) {
            adapter.data.forEach { restItem ->
                if (restItem.isLoading()) {
                     restItem.setLoading(false)
                }
            }
            item.setLoading(true)
        }
    }

    private fun startLoadingJob() {
        // Polling runs only when the ad config asks to wait for the rewarded ad.
        if (!AdConfig.shouldWaitForRewardAd()) return
        // Keeps at most one active polling job.
        if (loadJob?.isActive != true) {
            loadJob = lifecycleScope.launch {
                // Checks every 50ms until pendingUnlock is cleared by readiness, failure or close;
                // the job ends with lifecycleScope.
                while (pendingUnlock) {
                    delay(50L)
                    if (AutoWallRewardAd.isAdReady()) {
                        pendingUnlock = false
                        AutoWallRewardAd.show(this@AutoWallpaperDetailActivity)
                    }
                }
            }
        }
    }

    fun scheduleBannerScroll(shouldUpdateItem: Boolean) {
        // After 100ms re-selects the current page with smooth scrolling and, when asked, refreshes
        // that page's item.
        realBinding?.bannerView?.viewPager2?.postDelayed({
            val viewPager = realBinding?.bannerView?.viewPager2 ?: return@postDelayed
            val currPos = viewPager.currentItem
            viewPager.setCurrentItem(currPos, true)
            if (shouldUpdateItem) {
                adapter.notifyItemChanged(currPos)
            }
        }, 100L)
    }

    fun resetLoadingItems() {
        // Needs the banner, its pager and a selected item; then clears every loading mark and
        // redraws the whole list.
        val bannerView = binding.bannerView ?: return
        bannerView.viewPager2 ?: return
        val item = viewModel.selectedItem ?: return
        item.setLoading(false)
        adapter.data.forEach { restItem ->
            if (restItem.isLoading()) {
                restItem.setLoading(false)
            }
        }
        adapter.notifyDataSetChanged()
        scheduleBannerScroll(false)
    }

    /**
     * Requires a selected item, the banner and its pager; the unlock itself also needs the view
     * model's wallpaper. The item gets unlockedType 1 and is selected, the record is saved in the
     * app-wide scope so the save is not tied to this activity, an unlock event is reported, and
     * the view model is told.
     */
    fun unlockWallpaper() {
        viewModel.selectedItem ?: return
        val bannerView = realBinding?.bannerView ?: return
        bannerView.viewPager2 ?: return
        val item = viewModel.selectedItem
        if (item != null) {
            val wallpaper = viewModel.wallpaper.value
            if (wallpaper != null) {
                item.setLoading(false)
                item.getState().unlockedType = 1
                item.setSelect(true)
                AppUtil.appScope().launch {
                    UnlockRecordStore.save(wallpaper, item)
                }
                val spec = viewModel.buildTrackSpec()
                spec.putExtra("click_type", viewModel.clickType)
                TrackReporter.report(1, "rs_detail_page", "unlock", TrackSpecIntentHelper.toParams(spec))
                viewModel.notifyUnlocked()
            }
        }
        // The list is redrawn and the page re-scrolled even when the wallpaper was null and
        // nothing was unlocked.
        adapter.notifyDataSetChanged()
        scheduleBannerScroll(true)
    }

    fun showSettings() {
        // The first time settings are opened, the red dot is hidden and the preference stores
        // that, so it stays hidden on later visits.
        if (binding.viewSettingRed.isVisible) {
            binding.viewSettingRed.isVisible = false
            PrefHelper.putBoolean("pref_auto_wall_setting", true)
        }
        WallSettingDialog().apply {
            showSafely(supportFragmentManager, "setting")
        }
    }

    override fun onDestroy() {
        // Removes the listener added in initViews.
        AutoWallRewardAd.removeListener(adListener)
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // Each resume requests loads for the detail, reward, apply and exit ads.
        DetailNativeAd.load(this)
        AutoWallRewardAd.load(this)
        DetailInterstitialAd.load(this)
        ApplyInterstitialAd.load(this)
        ExitInterstitialAd.load(this)
    }
}
