/*
 * Shows the detail page for one theme pack: a preview and name, an action area driven by the
 * theme's status, and a two-column feed of more themes that can hold one native ad. parseIntent
 * fills the HomeViewModel with the theme key, package name and source and then loads. The
 * observers set up in initViews turn the view model's LiveData into view state. An unlock request
 * from the DownloadDialog shows or loads a reward ad, and the ad's close or show failure goes
 * through onUnlockResult, which starts the download when rewarded. Download broadcasts for the
 * theme's URL flow back through the view model into the progress views and the DownloadViewModel.
 */
package com.bralerix.ui.themes.detail.style2

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.text.TextUtils
import android.view.View
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.GridLayoutManager
import adcallback.PackListener
import adkit.UnlockClickObserver
import admodel.NativeAdData
import analytics.ReportParams
import analytics.Reporter
import appcontext.ContextProvider
import base.BindingActivity
import com.bumptech.glide.Glide
import com.ikeyboard.theme.love.heart.neon.R
import com.kika.kikaguide.moduleBussiness.theme.model.Designer
import com.kika.kikaguide.moduleBussiness.theme.model.Theme
import com.bralerix.data.model.Item
import com.bralerix.data.model.NativeAdItem
import com.bralerix.data.model.ThemePageItem
import com.bralerix.plugin.manager.App
import com.bralerix.service.PackThemeDownloadService
import com.bralerix.ui.themes.detail.DownloadDialog
import com.bralerix.ui.tryout.TryoutKeyboardActivity
import common.ClickExt
import common.RewardObserver
import commonads.CommonAdManager
import config.AdConfig
import databinding.ThemeStyle2Binding
import download.DownloadTracker
import event.AppEvent
import io.DownloadViewModel
import io.ThemeStatus
import org.greenrobot.eventbus.EventBus
import themeads.InterstitialAdManager
import themeads.NativeAdManager
import themeads.RewardAdManager
import themedata.LocalThemeManager
import themedetail.HomeViewModel
import app.store.adapter.ThemePageAdapter
import util.ScreenUtil
import app.theme.StatusBarUtil
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Listeners and the download receiver are registered in initViews and removed in onDestroy, so
 * they live as long as the activity does.
 */
class ThemeDetailStyle2Activity : BindingActivity<ThemeStyle2Binding>() {

    /**
     * Holds the theme identity, source, the unlocked and isUnlocking flags and the LiveData the
     * observers read; the broadcast receiver and packListener also write its mutable fields
     * directly.
     */
    private val themeDetailViewModel: HomeViewModel by viewModels()

    /**
     * Receives progress, completion, failure and status updates from this activity and emits the
     * unlock and apply events observed at the end of initViews.
     */
    private val downloadViewModel: DownloadViewModel by viewModels()

    /**
     * Remembers the last dialog shown, so the downloadStart observer can reuse a visible dialog
     * instead of opening a second one.
     */
    private var downloadDialog: DownloadDialog? = null

    /**
     * Its item list is replaced wholesale by the feed observer, and its view types drive the grid
     * span lookup in setupList.
     */
    private val adapter: ThemePageAdapter = ThemePageAdapter()

    /**
     * Set only when the reward wait option is on; the isActive check keeps at most one such
     * coroutine running.
     */
    private var loadingJob: Job? = null

    /**
     * Both the close and the show-failure callbacks end the unlock attempt through onUnlockResult,
     * passing the observer's rewarded value as the outcome.
     */
    private val unlockListener = object : UnlockClickObserver() {
        override fun onAdLoaded(oid: String) {
            // A page that is closing does not show the ad.
            if (isFinishing) return
            // Reward ads also load from the preload in onResume; only an unlock the user asked for
            // (set in the unlock observer) may show one here.
            if (!themeDetailViewModel.isUnlocking) return
            // Stops the wait coroutine of the unlock observer so it cannot call show a second time
            // for the same ad.
            loadingJob?.cancel()
            RewardAdManager.show(this@ThemeDetailStyle2Activity)
            // The spinner shown while waiting for the ad is hidden once show has been called.
            binding.loadingBar.isVisible = false
        }

        override fun onAdClosed(oid: String) {
            super.onAdClosed(oid)
            this@ThemeDetailStyle2Activity.onUnlockResult(rewarded)
        }

        override fun onAdShowFailed(oid: String) {
            super.onAdShowFailed(oid)
            this@ThemeDetailStyle2Activity.onUnlockResult(rewarded)
        }
    }

    /**
     * Only onAdLoaded does anything; it inserts a loaded native ad into a feed that does not yet
     * have one.
     */
    private val packListener = object : PackListener {

        override fun onAdLoaded(oid: String) {
            // If the feed has not loaded yet, nothing is inserted by this callback.
            val list = themeDetailViewModel.mutableFeedItems.value ?: return
            // Keeps the feed to at most one ad item even when later loads report in.
            if (list.any { it is NativeAdItem }) return
            val adItem = NativeAdManager.getLoadedAd() ?: return
            // A new list is assigned rather than the current one being edited, so the feed observer
            // receives a fresh value.
            val feedList = ArrayList<Item>().apply { addAll(list) }
            // Where the ad goes in the list is decided by addAd.
            themeDetailViewModel.addAd(feedList, adItem)
            themeDetailViewModel.mutableFeedItems.value = feedList
        }

        override fun onAdReady(ad: NativeAdData?) {}

        override fun onAdClosed(oid: String) {}

        override fun onAdShowFailed(oid: String) {}

        override fun onAdClicked(oid: String) {}

        override fun onAdShown(oid: String) {}

        override fun onAdLoadFailed(oid: String, error: String?) {}

    }

    private val resultLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        finish()
    }

    /**
     * Handles only broadcasts whose url extra equals the view model's downloadUrl, so downloads of
     * other themes are ignored.
     */
    private val downloadReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            // Broadcasts can still arrive until onDestroy unregisters the receiver; a destroyed
            // page ignores them.
            if (isDestroyed) return
            intent?.let {
                val action = it.action
                val url = it.getStringExtra("url")
                if (TextUtils.equals(url, themeDetailViewModel.downloadUrl)) {
                    if (action == "com.kikatech.action.PACK_THEME_DOWNLOAD_PROGRESS_CHANGED") {
                        // -1 marks a missing extra; the progress observer drops values outside
                        // 0..100.
                        val progress = it.getIntExtra("progress", -1)
                        themeDetailViewModel.mutableDownloadProgress.value = progress
                    } else if (action == "com.kikatech.action.PACK_THEME_DOWNLOAD_STATUS_CHANGED") {
                        // A missing status reads as -1, matches neither branch and only leads to
                        // refreshStatus.
                        val status = it.getIntExtra("status", -1)
                        val isTip = it.getBooleanExtra("show_tip", false)
                        // Status 1 is handled as success: the local theme list is refreshed first,
                        // then an AppEvent is posted, then the view model is told the download
                        // finished.
                        if (status == 1) {
                            LocalThemeManager.Holder.instance.refresh()
                            EventBus.getDefault().post(AppEvent(46, null))
                            themeDetailViewModel.onDownloadFinished(true)
                        } else if (status == 3 && isTip) {
                            themeDetailViewModel.mutableDownloadFailed.value = true
                            themeDetailViewModel.onDownloadFinished(false)
                        }
                        // Runs for every status broadcast for this URL, whatever the status value.
                        themeDetailViewModel.refreshStatus()
                    }
                }
            }
        }
    }

    override fun getPageName(): String = "ThemeDetailStyle2Activity"

    override fun inflateBinding(): ThemeStyle2Binding {
        return ThemeStyle2Binding.inflate(layoutInflater)
    }

    override fun setupStatusBar() {
        StatusBarUtil.pendingStatus(this)
    }

    /**
     * Registers the ad listeners and download receiver, wires the buttons, and maps each view
     * model stream onto the views.
     */
    override fun initViews() {
        // 监听激励广告回调
        RewardAdManager.addListener(unlockListener)

        // 监听原生广告回调
        NativeAdManager.addListener(packListener)
        // 监听下载状态
        val intentFilter = IntentFilter().apply {
            // These action strings must match the ones onReceive compares against.
            addAction("com.kikatech.action.PACK_THEME_DOWNLOAD_STATUS_CHANGED")
            addAction("com.kikatech.action.PACK_THEME_DOWNLOAD_PROGRESS_CHANGED")
        }
        LocalBroadcastManager.getInstance(applicationContext).registerReceiver(
            downloadReceiver, intentFilter
        )

        binding.btnUnlock.setOnClickListener(ClickExt.ClickWrapper {
            // The dialog is kept in downloadDialog so a later download start can find it still
            // showing.
            downloadDialog = DownloadDialog.newInstance().apply { showDialog(supportFragmentManager, "DownloadDialog") }
        })
        binding.statusView.setRetryListener { themeDetailViewModel.load() }
        binding.tvAction.setOnClickListener(ClickExt.ClickWrapper {
            // A downloaded theme (applied or not) opens the tryout screen; every other status,
            // including null, goes to downloadTheme, which itself checks only the URL and package
            // name.
            when (themeDetailViewModel.themeStatus.value) {
                ThemeStatus.DOWNLOAD_NOT_APPLY, ThemeStatus.DOWNLOADED -> openTryout("button")
                else -> downloadTheme()
            }
        })
        binding.ivClose.setOnClickListener { finish() }

        // 监听加载状态
        themeDetailViewModel.loading.observe(this) {
            binding.statusView.setLoadingVisible(
                    it
            )
        }
        // 监听主题信息
        themeDetailViewModel.theme.observe(this) {
            Glide.with(this).load(it.preview).placeholder(
                    R.drawable.promotion_theme_placeholder
            ).into(binding.ivPreview)
            binding.tvName.text = it.name
        }
        // 监听发现列表数据
        themeDetailViewModel.feedItems.observe(this) {
            // The whole list is replaced on each emission, so the adapter always mirrors the
            // latest feed value.
            adapter.items.clear()
            adapter.items.addAll(it)
            adapter.notifyDataSetChanged()
        }
        // 监听错误类型
        themeDetailViewModel.dataError.observe(this) {
            // The toast shows only for true, while the error view follows the value both ways.
            if (it) {
                Toast.makeText(
                        this, R.string.connection_error_network, Toast.LENGTH_SHORT
                ).show()
            }
            binding.statusView.setErrorVisible(it)
        }
        // 监听主题状态
        themeDetailViewModel.themeStatus.observe(this) {
            // Statuses not listed leave the views as they were.
            when (it) {
                ThemeStatus.NOT_DOWNLOAD_LOCKED, ThemeStatus.NOT_DOWNLOAD_UNLOCK -> {
                    updateUnlockState(false)
                }
                ThemeStatus.DOWNLOAD_NOT_APPLY, ThemeStatus.DOWNLOADED -> {
                    binding.tvThemeStatus.text = getString(R.string.download_theme_success_text)
                    binding.flUnlock.isVisible = false
                    binding.flDownload.isVisible = false
                    binding.tvAction.text = getString(R.string.action_apply_title)
                    binding.tvAction.isVisible = true
                }
                ThemeStatus.APPLIED -> {
                    // An applied theme shows the download frame with its percent views and hides
                    // the action button.
                    binding.flDownload.isVisible = true
                    binding.pbDownloadPercent.isVisible = true
                    binding.tvDownloadPercent.isVisible = true
                    binding.tvAction.isVisible = false
                }
                ThemeStatus.REWARD_UNLOCK -> {
                    binding.tvThemeStatus.text = getString(R.string.unlock_keyboard_theme_hint_text)
                    binding.flUnlock.isVisible = true
                    binding.loadingBar.isVisible = false
                    binding.btnUnlock.isVisible = true
                    binding.tvAction.isVisible = false
                    binding.flDownload.isVisible = false
                }
                else -> {}
            }
        }
        // 监听下载进度
        themeDetailViewModel.downloadProgress.observe(this) {
            // Values outside 0..100, such as the -1 a broadcast without a progress extra produces,
            // are dropped; 100 both updates the bar and marks completion.
            if (it in 0..100) {
                binding.pbDownloadPercent.progress = it
                binding.tvDownloadPercent.text = "$it%"
                downloadViewModel.updateProgress(it)
            }
            if (it == 100) {
                downloadViewModel.onDownloadComplete()
            }
        }
        // 监听下载错误
        themeDetailViewModel.downloadFailed.observe(this) {
            // A false value does nothing here, so it does not clear an earlier failure in the
            // DownloadViewModel.
            if (it) {
                showToast(R.string.download_failed)
                downloadViewModel.failed.value = true
            }
        }
        // 监听开始下载
        themeDetailViewModel.downloadStart.observe(this) {
            binding.tvAction.isVisible = false
            binding.flUnlock.isVisible = false
            binding.flDownload.isVisible = true
            val dialog = downloadDialog
            if (dialog == null || !dialog.isShowing()) {
                downloadDialog = DownloadDialog.newInstance().apply { showDialog(supportFragmentManager, "DownloadDialog") }
            } else {
                downloadViewModel.setStatus(1)
            }
        }
        // 预加载原生广告
        themeDetailViewModel.nativeAdPreload.observe(this) {
            // Preloading is triggered whenever the view model emits on this stream.
            NativeAdManager.preload(this)
        }

        // 监听用户通过广告解锁
        downloadViewModel.unlockEvent.observe(this, RewardObserver {
            // A ready reward ad shows at once. Otherwise the unlocking flag lets onAdLoaded
            // show it when the load completes.
            if (RewardAdManager.isLoaded()) {
                RewardAdManager.show(this)
            } else {
                themeDetailViewModel.isUnlocking = true
                downloadViewModel.setUnlocking(true)
                // The spinner replaces the unlock button until onUnlockResult or onAdLoaded resets
                // it.
                binding.loadingBar.visibility = View.VISIBLE
                binding.btnUnlock.isVisible = false
                RewardAdManager.load(this, null)
                if (AdConfig.isRewardWaitEnabled()) {
                    // A coroutine is launched only when none is active, so repeated unlock taps do
                    // not stack them.
                    if (loadingJob?.isActive != true) {
                        loadingJob = lifecycleScope.launch {
                            if (RewardAdManager.isLoaded()) {
                                RewardAdManager.show(this@ThemeDetailStyle2Activity)
                            }
                        }
                    }
                }
            }
        })

        downloadViewModel.applyEvent.observe(this, RewardObserver {
            // The popup path reports operate as "popup", the page button as "button".
            openTryout("popup")
        })
    }

    override fun setupList() {
        // The intent is parsed, which also starts the load, before the list and header are
        // configured.
        parseIntent()
        // A feed tap opens this same activity for the chosen theme, tagging its source as
        // theme_detail_feed.
        adapter.onItemClick = { themePageItem: ThemePageItem ->
            val item = themePageItem.pageItem.toItem()
            val intent = Intent(this@ThemeDetailStyle2Activity, ThemeDetailStyle2Activity::class.java)
            intent.putExtra("key_source", "theme_detail_feed")
            intent.putExtra("key_item", item)
            startActivity(intent)
        }
        val spanCount = 2
        val gridLayoutManager = GridLayoutManager(this, spanCount)
        gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            // Native ad rows fill both columns and theme rows take one, so with items theme,
            // theme, ad, theme the ad sits alone on the second row.
            override fun getSpanSize(position: Int) =
                when (adapter.getItemViewType(position)) {
                    R.layout.native_ad_item -> spanCount
                    else -> 1
                }
        }
        binding.recyclerList.layoutManager = gridLayoutManager
        binding.recyclerList.adapter = adapter
        // Progress starts at zero and the percent text stays hidden until the APPLIED status or a
        // download start shows the download frame.
        binding.pbDownloadPercent.progress = 0
        binding.tvDownloadPercent.text = "0%"
        binding.tvDownloadPercent.isVisible = false

        // 根据屏幕宽高比调整头部边距
        val screenWidth = ScreenUtil.getScreenWidth(this)
        val screenHeight = ScreenUtil.getScreenHeight(this)
        // Height over width picks the header padding: 1080x2160 gives 2.0, so top is 0.12 × 1080 =
        // 129 px and bottom is 75 px; 1080x1920 gives about 1.78 and falls to the last branch,
        // giving 48 and 16 px.
        val ratio = screenHeight.toFloat() / screenWidth

        val topRatio: Float
        val bottomRatio: Float
        when {
            ratio >= 1.9 -> {
                topRatio = 0.12f
                bottomRatio = 0.07f
            }
            ratio >= 1.8 -> {
                topRatio = 0.11f
                bottomRatio = 0.05f
            }
            else -> {
                topRatio = 0.045f
                bottomRatio = 0.015f
            }
        }
        val headPaddingHorizontal = resources.getDimensionPixelSize(R.dimen.theme_detail_header_padding_horizontal)

        // Both paddings scale with screen width, not height; the call is posted to the root view
        // so it runs after the current setup pass.
        binding.root.post {
            val paddingTop = (topRatio * screenWidth).toInt()
            val paddingBottom = (bottomRatio * screenWidth).toInt()
            binding.appBarLayout.setPadding(headPaddingHorizontal, paddingTop, headPaddingHorizontal, paddingBottom)
        }
    }

    /**
     * Theme identity comes from the key_theme extra first, then key_item, then the plain key and
     * package_name extras; missing values become empty strings.
     */
    private fun parseIntent() {
        intent?.let {
            val item = it.getParcelableExtra<com.bralerix.model.app.Item>("key_item")
            val localTheme = it.getSerializableExtra("key_theme") as Theme?
            themeDetailViewModel.source = it.getStringExtra("key_source").orEmpty()
            if (localTheme != null) {
                themeDetailViewModel.themeKey = localTheme.key.orEmpty()
                themeDetailViewModel.themePackageName = localTheme.pkg_name.orEmpty()
            } else if (item != null) {
                themeDetailViewModel.themeKey = item.key.orEmpty()
                themeDetailViewModel.themePackageName = item.pkgName.orEmpty()
            } else {
                themeDetailViewModel.themeKey = it.getStringExtra("key").orEmpty()
                themeDetailViewModel.themePackageName = it.getStringExtra("package_name").orEmpty()
            }
            themeDetailViewModel.forVip = it.getBooleanExtra("key_for_vip", false)
            // Each parse starts the page locked again, including when a new intent reuses this
            // activity.
            themeDetailViewModel.unlocked = false
            val designer = it.getParcelableExtra<Designer>("key_designer")

            // The item's name is reported only when an item extra was passed; otherwise only the
            // package name serves as key.
            val bundle = ReportParams.create(App.getContext())
            if (item != null) {
                bundle.put("name", item.name)
                bundle.put("key", item.pkgName)
            } else {
                bundle.put("key", themeDetailViewModel.themePackageName)
            }
            bundle.put("source", themeDetailViewModel.source)
            Reporter.report("rs_detail_page", "show", bundle)
            themeDetailViewModel.load()
        }
    }

    /**
     * Does nothing unless a download URL and package name are known, so a tap before the theme has
     * loaded starts no download.
     */
    private fun downloadTheme() {
        if (!themeDetailViewModel.downloadUrl.isNullOrBlank() && themeDetailViewModel.themePackageName.isNotBlank()) {
            // The start flag is set before the service call, so the page switches to download mode
            // at once.
            themeDetailViewModel.mutableDownloadStart.value = true
            DownloadTracker.getInstance().addDownloading(themeDetailViewModel.themePackageName)
            // downloadUrl was checked to be non-blank just above.
            PackThemeDownloadService.startDownload(
                    ContextProvider.getInstance().getContext(),
                    themeDetailViewModel.theme.value?.name ?: "", themeDetailViewModel.downloadUrl!!,
                    themeDetailViewModel.themePackageName
            )
            val bundle = ReportParams.create(App.getContext())
            bundle.put("name", themeDetailViewModel.theme.value?.name ?: "")
            bundle.put("key", themeDetailViewModel.theme.value?.pkg_name ?: "")
            bundle.put("source", themeDetailViewModel.source)
            Reporter.report("rs_detail_page", "download", bundle)
        }
    }

    /**
     * isUnlocking is cleared for either outcome, so a reward ad loaded later by the onResume
     * preload is not shown automatically.
     */
    private fun onUnlockResult(unlocked: Boolean) {
        if (isFinishing) return
        themeDetailViewModel.isUnlocking = false
        if (unlocked) {
            themeDetailViewModel.unlocked = true
            updateUnlockState(true)
            downloadTheme()
        } else {
            binding.loadingBar.isVisible = false
            binding.btnUnlock.isVisible = true
            // Status 0 is sent to the dialog when the ad ended without a reward.
            downloadViewModel.setStatus(0)
        }
    }

    /**
     * Both branches hide the unlock and download frames and show a Download action; only the
     * status text differs.
     */
    private fun updateUnlockState(showSuccess: Boolean) {
        if (showSuccess) {
            binding.tvThemeStatus.text = getString(R.string.unlock_keyboard_successfully)
        } else {
            binding.tvThemeStatus.text = getString(R.string.download_theme_description)
        }
        binding.flDownload.isVisible = false
        binding.flUnlock.isVisible = false
        binding.tvAction.text = getString(R.string.download)
        binding.tvAction.isVisible = true
    }

    /**
     * Starts the tryout screen for the current package, reports the apply with its trigger, then
     * closes this page through the finish override.
     */
    private fun openTryout(operate: String) {
        val packageName = themeDetailViewModel.themePackageName
        val source = themeDetailViewModel.source
        startActivity(
                Intent(this, TryoutKeyboardActivity::class.java).apply {
                    putExtra("key_tryout_type", 3)
                    putExtra("key_package_name", packageName)
                    putExtra("key_source", source)
                }
        )
        val bundle = ReportParams.create(applicationContext)
        val theme = themeDetailViewModel.theme.value
        bundle.put("name", theme?.name ?: "")
        bundle.put("key", theme?.pkg_name ?: "")
        bundle.put("source", themeDetailViewModel.source)
        bundle.put("operate", operate)
        Reporter.report("rs_detail_page", "apply", bundle)
        finish()
    }

    /**
     * Every close path, including the close button and openTryout, asks the interstitial manager
     * to show before the activity finishes.
     */
    override fun finish() {
        InterstitialAdManager.show(this)
        super.finish()
    }

    /**
     * Undoes the three registrations made in initViews, so the singleton ad managers keep no
     * reference to this activity.
     */
    override fun onDestroy() {
        RewardAdManager.removeListener(unlockListener)
        NativeAdManager.removeListener(packListener)
        LocalBroadcastManager.getInstance(applicationContext).unregisterReceiver(downloadReceiver)
        super.onDestroy()
    }

    /**
     * When this activity receives a new intent, it takes the new theme, reloads it through
     * parseIntent and scrolls back to the top.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        setIntent(intent)
        parseIntent()
        binding.appBarLayout.setExpanded(true, true)
        binding.recyclerList.smoothScrollToPosition(0)
    }

    /**
     * Runs on every resume, including the return from a reward ad; the unlock listener ignores ads
     * from these preloads unless an unlock is in progress.
     */
    override fun onResume() {
        super.onResume()
        // 预加载广告
        InterstitialAdManager.preload(this)
        RewardAdManager.preload(this)
        NativeAdManager.preload(this)
        CommonAdManager.preload(this)
    }

}
