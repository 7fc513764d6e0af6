/*
 * Shows one sticker pack's detail page and takes it from download through unlock to apply.
 * StickerDetailViewModel supplies the item, a numeric status and download progress, and the
 * observers set up in setupObservers turn each status into one visible action control while
 * keeping the unlock or download dialog in step through StickerDownloadViewModel. When the dialog
 * asks for an ad, the activity shows a loaded reward ad or loads one and waits. That wait ends
 * through unlockAdListener or an optional timeout job, and both paths finish in handleAdResult. A
 * rewarded result sets status 3 and starts the download, and any other result sets the unlock
 * state back to 0. Interstitial and native ads are shown or preloaded on entry, back and resume.
 */
package com.bralerix.ui.detail

import adconfig.UnlockAdConfig
import adcore.AdListener
import adplacement.BackInterstitialAd
import adplacement.DetailNativeAd
import adplacement.DownloadInterstitialAd
import adplacement.EnterInterstitialAd
import adplacement.ResumeInterstitialAd
import adplacement.UnlockRewardAd
import adpreload.ResumeAd
import android.content.Context
import android.content.Intent
import android.os.Parcelable
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.activity.addCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import app.emoticon.ui.ConnectionErrorToast
import base.BindingActivity
import com.android.inputmethod.latin.setup.SetupKeyboardActivity
import com.bumptech.glide.Glide
import com.ikeyboard.theme.love.heart.neon.R
import com.bralerix.plugin.ad.AdContainerView
import com.bralerix.plugin.ad.AdCoverManager
import com.bralerix.ui.themes.detail.UnlockDialogFragment
import com.bralerix.ui.tryout.TryoutKeyboardActivity
import databinding.ActivityStickerDetailBinding
import download.ResDownloadManager
import io.StickerDownloadViewModel
import keyboard.KeyboardUtils
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import event.EventObserver
import setup.SetupBundles
import stickerdetail.StickerDetailViewModel
import stickerdetail.StickerElementAdapter
import tracker.PageTracker
import util.IntentParams

class StickerDetailActivity : BindingActivity<ActivityStickerDetailBinding>() {

    private val detailViewModel by viewModels<StickerDetailViewModel>()
    private val downloadViewModel by viewModels<StickerDownloadViewModel>()
    /**
     * Holds the dialog opened by the unlock button, so the state 4 branch can tell whether it is
     * still showing.
     */
    private var unlockDialog: UnlockDialogFragment? = null
    private val stickerAdapter = StickerElementAdapter()
    /**
     * Timeout job for the current reward-ad wait; the listener cancels it once the ad loads or
     * fails, so it cannot report a failure afterwards.
     */
    private var adWaitJob: Job? = null
    /**
     * Read from UnlockAdConfig once, on the first wait in this activity.
     */
    private val adWaitTimeoutMillis by lazy {
        UnlockAdConfig.waitTimeoutMillis()
    }

    /**
     * Reward-ad listener for the unlock flow. isWaitingForAd is true only while the user is waiting
     * on a load started from watchAdEvent, so an ad that finishes loading later from a preload is
     * not shown unasked.
     */
    private val unlockAdListener = object : AdListener() {
        var isWaitingForAd: Boolean = false

        override fun onAdClosed(oid: String) {
            super.onAdClosed(oid)
            // Passes isRewarded on: true unlocks and starts the download, false resets the unlock
            // state to 0.
            handleAdResult(isRewarded)
        }

        override fun onAdLoaded(oid: String) {
            // Stops a late load from opening an ad over an activity that is closing.
            if (isFinishing) return
            if (!isWaitingForAd) return
            // Cancels the timeout so it does not also call handleAdResult(false) after the ad is
            // shown.
            adWaitJob?.cancel()
            isWaitingForAd = false
            UnlockRewardAd.show(this@StickerDetailActivity)
        }

        override fun onAdFailed(oid: String, errorMsg: String) {
            ResDownloadManager.reportError(oid, errorMsg)
            // A failed load the user is waiting on ends the wait as the timeout does.
            if (!isWaitingForAd) return
            adWaitJob?.cancel()
            isWaitingForAd = false
            handleAdResult(false)
        }
    }

    private val resultLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
    ) {}

    /**
     * Binds the layout by hand. Before each lookup, id is set to the view being looked for, so
     * when a lookup returns null the thrown message names that view. For example, a missing
     * tvApply leaves id as R.id.tvApply and the exception names that resource. Every listed view
     * must exist before a binding is returned.
     */
    override fun inflateBinding(): ActivityStickerDetailBinding {
        val view = layoutInflater.inflate(R.layout.activity_sticker_detail, null, false)
        var id = R.id.actionContainer
        val actionContainer = ViewBindings.findChildViewById<FrameLayout>(view, R.id.actionContainer)
        if (actionContainer != null) {
            id = R.id.adContainer
            val adContainer = ViewBindings.findChildViewById<AdContainerView>(view, R.id.adContainer)
            if (adContainer != null) {
                id = R.id.cardStickerContainer
                if (ViewBindings.findChildViewById<CardView>(view, R.id.cardStickerContainer) != null) {
                    id = R.id.ivClose
                    val ivClose = ViewBindings.findChildViewById<AppCompatImageView>(view, R.id.ivClose)
                    if (ivClose != null) {
                        id = R.id.ivIcon
                        val ivIcon = ViewBindings.findChildViewById<AppCompatImageView>(view, R.id.ivIcon)
                        if (ivIcon != null) {
                            id = R.id.ivShare
                            val ivShare = ViewBindings.findChildViewById<AppCompatImageView>(view, R.id.ivShare)
                            if (ivShare != null) {
                                id = R.id.pbDownloadPercent
                                val pbDownloadPercent =
                                    ViewBindings.findChildViewById<ProgressBar>(view, R.id.pbDownloadPercent)
                                if (pbDownloadPercent != null) {
                                    id = R.id.rvList
                                    val rvList = ViewBindings.findChildViewById<RecyclerView>(view, R.id.rvList)
                                    if (rvList != null) {
                                        id = R.id.tvApply
                                        val tvApply =
                                            ViewBindings.findChildViewById<AppCompatButton>(view, R.id.tvApply)
                                        if (tvApply != null) {
                                            id = R.id.tvDownload
                                            val tvDownload =
                                                ViewBindings.findChildViewById<AppCompatButton>(view, R.id.tvDownload)
                                            if (tvDownload != null) {
                                                id = R.id.tvTitle
                                                val tvTitle =
                                                    ViewBindings.findChildViewById<AppCompatTextView>(view, R.id.tvTitle)
                                                if (tvTitle != null) {
                                                    id = R.id.tvUnlock
                                                    val tvUnlock = ViewBindings.findChildViewById<AppCompatButton>(
                                                        view,
                                                        R.id.tvUnlock
                                                    )
                                                    if (tvUnlock != null) {
                                                        // The root is cast to FrameLayout, so the layout's
                                                        // top view must be one.
                                                        return ActivityStickerDetailBinding(
                                                            view as FrameLayout, actionContainer, adContainer,
                                                            ivClose, ivIcon, ivShare, pbDownloadPercent, rvList,
                                                            tvApply, tvDownload, tvTitle, tvUnlock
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
                }
            }
        }
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun setupObservers() {
        // Registration is paired with removeListener in onDestroy.
        UnlockRewardAd.addListener(unlockAdListener)
        detailViewModel.stickerItem.observe(this) {
            Glide.with(binding!!.ivIcon).load(it.thumbUrl).into(binding!!.ivIcon)
            binding!!.tvTitle.text = it.title ?: ""
            binding!!.actionContainer.visibility = View.VISIBLE
            // The adapter is refilled only when the item carries configs; a null list leaves the
            // grid as it was.
            it.stickerContent?.stickerConfigs?.let { configs ->
                stickerAdapter.items.clear()
                stickerAdapter.items.addAll(configs)
                stickerAdapter.notifyDataSetChanged()
            }
        }

        // Status codes: 1 download, 2 locked, 3 unlocked, 4 downloading, 5 downloaded
        detailViewModel.status.observe(this) {
            when (it) {
                // States 1 and 3 both show the download button. endDownloadDialog acts only when
                // the unlock state is 1.
                1 -> {
                    showDownloadView()
                    endDownloadDialog()
                }
                2 -> {
                    hideActionButtons()
                    binding!!.tvUnlock.visibility = View.VISIBLE
                }

                4 -> {
                    hideActionButtons()
                    binding!!.pbDownloadPercent.visibility = View.VISIBLE
                    // If the unlock dialog is already open it is moved to state 1 instead of a
                    // second dialog being opened. A new one is added at once, so it is in state 1
                    // before the download can end.
                    if (unlockDialog?.isShowing() == true) {
                        downloadViewModel.updateUnlockState(1)
                    } else {
                        UnlockDialogFragment.newDownloadDialog().showNow(
                            supportFragmentManager,
                            "DownloadDialog"
                        )
                    }
                }

                // Only the apply button stays visible, and the download view model is told the
                // download finished.
                5 -> {
                    hideActionButtons()
                    binding!!.tvApply.visibility = View.VISIBLE
                    downloadViewModel.onDownloadComplete()
                }

                3 -> {
                    showDownloadView()
                    endDownloadDialog()
                    detailViewModel.reportAction(intent, "unlock")
                }
            }
        }

        // EventObserver wraps the handler, and each ad request from the dialog takes one of two
        // paths.
        downloadViewModel.watchAdEvent.observe(this, EventObserver<Unit> {
            // A loaded ad is shown at once, and the waiting flag is cleared so a later onAdLoaded
            // is ignored.
            if (UnlockRewardAd.isLoaded()) {
                unlockAdListener.isWaitingForAd = false
                UnlockRewardAd.show(this)
            } else {
                unlockAdListener.isWaitingForAd = true
                UnlockRewardAd.load(this, null)
                // The dialog shows loading until onAdLoaded shows the ad, onAdFailed reports
                // failure, or the timeout below fires.
                downloadViewModel.showLoading(true)
                if (UnlockAdConfig.isWaitEnabled()) {
                    // A timer that is still running is reused, so repeated requests do not stack
                    // timers. If waiting is disabled in the config, only a load or a failure ends
                    // the wait.
                    if (adWaitJob?.isActive != true) {
                        // Stops waiting for the reward ad once the timeout passes
                        adWaitJob = lifecycleScope.launch {
                            delay(adWaitTimeoutMillis)
                            // The flag is checked again because the listener may have ended the
                            // wait during the delay.
                            if (unlockAdListener.isWaitingForAd) {
                                unlockAdListener.isWaitingForAd = false
                                handleAdResult(false)
                            }
                        }
                    }
                }
            }
        })

        downloadViewModel.applyEvent.observe(this, EventObserver<Boolean> {
            applySticker()
        })

        downloadViewModel.unlockAction.observe(this) {
            detailViewModel.reportUnlockAction(intent, it)
        }

        detailViewModel.dataError.observe(this, ConnectionErrorToast)

        // Each progress value goes both to the on-page bar and to the dialog's view model.
        detailViewModel.progress.observe(this) { progress ->
            binding!!.pbDownloadPercent.progress = progress
            downloadViewModel.updateProgress(progress)
        }
        // The intent is taken at setup and handed to fetchSticker on the view model's scope.
        val sourceIntent = intent
        detailViewModel.viewModelScope.launch {
            detailViewModel.fetchSticker(sourceIntent)
        }

        // Replaces the default back handling: the back interstitial is shown, then the activity
        // finishes.
        onBackPressedDispatcher.addCallback(this) {
            BackInterstitialAd.show(this@StickerDetailActivity)
            finish()
        }

        lifecycleScope.launch {
            StickerUnlockAdManager.startLoadAd()
        }
        // Hides the native ad container while the cover is shown and shows it again when the cover
        // hides; the safe calls skip this when binding is null.
        AdCoverManager.register(this@StickerDetailActivity, object : AdCoverManager.Listener {
            override fun onCoverShow() {
                binding?.adContainer?.let {
                    it.isVisible = false
                }
            }

            override fun onCoverHide() {
                binding?.adContainer?.let {
                    it.isVisible = true
                }
            }
        })
    }

    override fun initViews() {
        // The download view model is given DownloadInterstitialAd as its downloadAd.
        downloadViewModel.downloadAd = DownloadInterstitialAd
        // Stickers are laid out four per row.
        binding!!.rvList.layoutManager = GridLayoutManager(this, 4)
        binding!!.rvList.adapter = stickerAdapter
        // All three action buttons share onActionClick, which dispatches on the clicked view's id.
        binding!!.tvDownload.setOnClickListener(::onActionClick)
        binding!!.tvUnlock.setOnClickListener(::onActionClick)
        binding!!.tvApply.setOnClickListener(::onActionClick)
        binding!!.ivClose.setOnClickListener {
            finish()
        }
        binding!!.ivShare.setOnClickListener {
            StickerShareHelper.shareSticker(this, detailViewModel.stickerItem.value)
        }
        // The entry interstitial is shown while the page opens, and the back interstitial is
        // preloaded for the back callback.
        EnterInterstitialAd.show(this)
        BackInterstitialAd.preload(this)
    }

    /**
     * Opens the tryout keyboard and closes this page. The local val intent shadows
     * Activity.intent, so getIntent() is used to reach the intent that opened this activity.
     */
    private fun applySticker() {
        detailViewModel.reportAction(intent, "apply")
        // 11 selects the sticker tryout page
        val intent = TryoutKeyboardActivity.newIntent(
            this@StickerDetailActivity,
            11,
            "",
            null
        )
        val sourceIntent = getIntent()
        if (sourceIntent != null) {
            // Report parameters built from the incoming intent ride along to the tryout page; the
            // false argument is passed through to buildReportParams as is.
            IntentParams.attach(intent, detailViewModel.buildReportParams(sourceIntent, false))
        }
        startActivity(intent)
        // Sends the close action to local broadcast receivers in this app, then this activity
        // finishes.
        LocalBroadcastManager.getInstance(applicationContext)
            .sendBroadcast(Intent("action_close_download_activity"))
        finish()
    }

    /**
     * If the keyboard still needs setup, any of the three buttons opens SetupKeyboardActivity
     * instead, and the click's own action does not run.
     */
    private fun onActionClick(v: View) {
        if (KeyboardUtils.needSetup(this)) {
            val bundle = SetupBundles.create("sticker", "other")
            val intent = Intent(this, SetupKeyboardActivity::class.java)
            intent.putExtra("extra_bundle", bundle)
            startActivity(intent)
            return
        }
        when (v.id) {
            binding!!.tvDownload.id -> {
                detailViewModel.startDownload()
            }

            binding!!.tvUnlock.id -> {
                detailViewModel.reportAction(intent, "unlock_click")
                // A new dialog is created on every click, and the field is replaced with it.
                unlockDialog = UnlockDialogFragment.newInstance()
                unlockDialog?.showDialog(
                    supportFragmentManager,
                    "UnlockDialog"
                )
                detailViewModel.reportUnlockAction(intent, "show")
            }

            binding!!.tvApply.id -> {
                detailViewModel.reportAction(intent, "apply_click")
                applySticker()
            }
        }
    }

    /**
     * Ends an unlock attempt. Callers are onAdClosed, onAdFailed and the wait timeout. Nothing
     * happens once the activity is finishing. On success, statusData is set to 3 before
     * startDownload is called.
     */
    fun handleAdResult(success: Boolean) {
        if (isFinishing) return
        if (success) {
            detailViewModel.statusData.value = 3
            detailViewModel.startDownload()
        } else {
            downloadViewModel.updateUnlockState(0)
        }
    }

    private fun showDownloadView() {
        hideActionButtons()
        binding!!.tvDownload.visibility = View.VISIBLE
    }

    // A failed download moves the dialog that follows it off downloading and closes it.
    private fun endDownloadDialog() {
        if (downloadViewModel.unlockState.value != 1) return
        downloadViewModel.updateUnlockState(0)
        // Dismisses every UnlockDialogFragment the fragment manager holds, including both the
        // "UnlockDialog" and the "DownloadDialog" instances.
        supportFragmentManager.fragments.filterIsInstance<UnlockDialogFragment>().forEach { it.dismiss() }
    }

    /**
     * Each status branch calls this first, then shows only the control that belongs to that
     * status.
     */
    private fun hideActionButtons() {
        binding!!.tvDownload.visibility = View.GONE
        binding!!.tvApply.visibility = View.GONE
        binding!!.tvUnlock.visibility = View.GONE
        binding!!.pbDownloadPercent.visibility = View.GONE
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes the listener so the ad object no longer calls back into this destroyed activity.
        UnlockRewardAd.removeListener(unlockAdListener)
    }

    override fun onResume() {
        super.onResume()
        // The native ad is shown again on every resume. Reward, back, resume-interstitial and
        // resume ads are preloaded so that later calls have an ad ready.
        DetailNativeAd.show(binding!!.adContainer, this)
        UnlockRewardAd.preload(this)
        BackInterstitialAd.preload(this)
        ResumeInterstitialAd.preload(this)
        ResumeAd.preload(this)
    }

    override fun onPageVisible() {
        PageTracker.onPageVisible(this)
    }

    companion object {
        /**
         * Puts the sticker resource and page name in as extras. The activity passes its intent to
         * fetchSticker and to the report calls.
         */
        fun createIntent(context: Context?, res: Parcelable, pageName: String?): Intent {
            val intent = Intent(context, StickerDetailActivity::class.java)
            intent.putExtra("extra_sticker_res", res)
            intent.putExtra("page_name", pageName)
            return intent
        }
    }
}
