/*
 * Shows a finished DIY keyboard theme on a preview keyboard and runs the unlock-then-save flow for
 * it. initViews reads the theme from DataHolder, paints the preview and has the view model load
 * its unlock items; the action button opens a download dialog, requests an ad and posts saveTheme.
 * Unlock results from the shared view model, the page view model and the ad listener all go
 * through handleUnlockResult, which updates the current item and emits unlockResult and
 * allUnlocked events. setupObservers registers the ad listener and the finish receiver, and
 * onDestroy removes them. Leaving copies the unlocked types to PageTracker and may broadcast the
 * finish action.
 */
package com.quaberia.diy.theme.complete

import adcore.AdListener
import ads.ApplyInterstitialAd
import ads.CompleteNativeAd
import ads.PreviewNativeAd
import ads.SaveInterstitialAd
import ads.TrackSpecIntentHelper
import ads.UnlockInterstitialAd
import adstats.AdReporter
import android.app.Activity
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.activity.addCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.viewbinding.ViewBindings
import base.BindingActivity
import com.ikeyboard.theme.love.heart.neon.R
import com.quaberia.diy.theme.complete.model.DiyCompleteTheme
import com.quaberia.diy.theme.preview.KeyboardViewLayout
import com.quaberia.diy.theme.receiver.DiyFinishReceiver
import com.bralerix.model.CustomTheme2
import com.bralerix.plugin.ad.AdContainerView
import com.bralerix.plugin.ad.AdCoverManager
import com.bralerix.plugin.track.TrackSpec
import com.bralerix.widget.RatioCardView
import databinding.DiyProgressBarBinding
import databinding.DiyThemeCompleteBinding
import holder.DataHolder
import home.HomeViewModel
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import event.Event
import event.EventObserver
import app.track.trackEvent
import track.putTrack
import tracker.PageTracker
import helper.ViewModelFactories

class DiyThemeCompleteActivity : BindingActivity<DiyThemeCompleteBinding>() {
    /**
     * Supplies the adUnlock, coinUnlock, purchaseUnlock and shareUnlock results, and diyEntry,
     * which decides whether leaving broadcasts the finish action.
     */
    private val sharedViewModel by viewModels<HomeViewModel> { ViewModelFactories.create(this) }
    /**
     * Holds this page's unlock state (waitingAd, currentUnlockItem, unlockedTypes, unlockItems)
     * that the handlers below read and change.
     */
    private val viewModel by viewModels<DiyCompleteViewModel>()
    /**
     * Taken from diyCompleteTheme in initViews; when DataHolder has nothing under the key, both
     * stay null and the preview is left unpainted.
     */
    private var customTheme: CustomTheme2? = null
    private var diyCompleteTheme: DiyCompleteTheme? = null
    private var downloadDialog: DiyDownloadDialog? = null
    /**
     * Cancelled by unlockCallback whenever an ad load ends while the view model is still waiting
     * for it.
     */
    private var job: Job? = null
    private val trackSpec = TrackSpec()

    /**
     * Registered in setupObservers and removed in onDestroy, so ad events only reach this page
     * while it exists.
     */
    private val unlockCallback = object : AdListener() {
        override fun onAdFailed(oid: String, errorMsg: String) {
            AdReporter.reportLoadError(oid, errorMsg)
            // Only a pending wait is cancelled, but waitingAd is cleared either way so a later
            // onAdLoaded does not show an ad.
            if (viewModel.waitingAd) {
                viewModel.cancelWaiting()
                job?.cancel()
            }
            viewModel.waitingAd = false
        }

        override fun onAdClosed(oid: String) {
            super.onAdClosed(oid)
            // isRewarded comes from AdListener. The unlock result is handled even when no reward was
            // earned, which resets the item's loading state.
            handleUnlockResult(isRewarded)
        }

        override fun onAdLoaded(oid: String) {
            // The ad is shown only while someone is waiting for it; if the wait was already
            // cleared or the page is closing, a late load shows nothing.
            if (!isFinishing && viewModel.waitingAd) {
                job?.cancel()
                TrackSpecIntentHelper.show(this@DiyThemeCompleteActivity)
            }
        }
    }

    private fun saveAndFinish() {
        // PageTracker's set is replaced only when something was unlocked; an empty list leaves its
        // previous contents in place.
        val unlocks = viewModel.unlockedTypes
        if (unlocks.isNotEmpty()) {
            PageTracker.unlockedTypes.apply {
                clear()
                addAll(unlocks)
            }
        }
        // The finish action goes to every receiver registered for it through
        // LocalBroadcastManager, including finishReceiver on this page.
        if (sharedViewModel.diyEntry.value != null) {
            val intent = Intent("action_finish_diy_event")
            LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(intent)
        }
        finish()
    }

    /**
     * Builds the binding by hand, checking the required views in order; id always holds the view
     * being checked, so if adContainer and btnAction exist but cardKeyboard does not, the
     * exception names cardKeyboard.
     */
    override fun inflateBinding(): DiyThemeCompleteBinding {
        val view = layoutInflater.inflate(R.layout.activity_diy_complete, null, false)
        var id = R.id.adContainer
        val adContainer = ViewBindings.findChildViewById<AdContainerView>(view, R.id.adContainer)
        if (adContainer != null) {
            id = R.id.btnAction
            val btnAction = ViewBindings.findChildViewById<AppCompatButton>(view, R.id.btnAction)
            if (btnAction != null) {
                id = R.id.cardKeyboard
                // cardKeyboard must exist but is not passed into the binding.
                if (ViewBindings.findChildViewById<RatioCardView>(view, R.id.cardKeyboard) != null) {
                    id = R.id.ivBack
                    val ivBack = ViewBindings.findChildViewById<AppCompatImageView>(view, R.id.ivBack)
                    if (ivBack != null) {
                        id = R.id.keyboardView
                        val keyboardView = ViewBindings.findChildViewById<KeyboardViewLayout>(view, R.id.keyboardView)
                        if (keyboardView != null) {
                            id = R.id.llControl
                            val llControl = ViewBindings.findChildViewById<FrameLayout>(view, R.id.llControl)
                            if (llControl != null) {
                                id = R.id.progressBar
                                val progressView = ViewBindings.findChildViewById<View>(view, R.id.progressBar)
                                if (progressView != null) {
                                    val progressBinding = DiyProgressBarBinding.bind(progressView)
                                    // The root must be a ConstraintLayout; any other root type
                                    // fails with a ClassCastException here.
                                    return DiyThemeCompleteBinding(
                                        view as ConstraintLayout,
                                        adContainer,
                                        btnAction,
                                        ivBack,
                                        keyboardView,
                                        llControl,
                                        progressBinding
                                    )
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
        // Paired with the removal in onDestroy; the receiver filter matches the action sent by
        // saveAndFinish.
        TrackSpecIntentHelper.addListener(unlockCallback)
        LocalBroadcastManager.getInstance(this).registerReceiver(
            finishReceiver, IntentFilter().apply {
                addAction("action_finish_diy_event")
            }
        )
        binding!!.ivBack.setOnClickListener(clickListener)
        binding!!.btnAction.setOnClickListener(clickListener)
        // Every unlock channel reports a Boolean to the same handler, so the item state is updated
        // the same way for ads, coins, purchases and shares.
        sharedViewModel.adUnlock.observe(this) { handleUnlockResult(it) }
        sharedViewModel.coinUnlock.observe(this) { handleUnlockResult(it) }
        sharedViewModel.purchaseUnlock.observe(this) { handleUnlockResult(it) }
        // Observed so the value is up to date when saveAndFinish() reads it
        sharedViewModel.diyEntry.observe(this) { }
        sharedViewModel.shareUnlock.observe(this) { handleUnlockResult(it) }
        viewModel.adUnlockResult.observe(this) { handleUnlockResult(it) }
        viewModel.saveError.observe(this, EventObserver { showSaveError() })
        viewModel.itemUnlockResult.observe(this) { handleUnlockResult(it) }
        viewModel.launchEvent.observe(this, EventObserver { intent: Intent -> launcher.launch(intent) })
        // Back presses take the same path as ivBack, so unlocked types are saved and the finish
        // broadcast is sent on back too.
        onBackPressedDispatcher.addCallback {
            saveAndFinish()
        }

        lifecycleScope.launch {
            AdReporter.reportPageEnter()
        }
        // The native ad container is hidden while a cover is shown and restored when it hides; the
        // safe calls skip this if binding is already gone.
        AdCoverManager.register(this, object : AdCoverManager.Listener {
            override fun onCoverShow() {
                binding?.adContainer?.let { it.isVisible = false }
            }

            override fun onCoverHide() {
                binding?.adContainer?.let { it.isVisible = true }
            }
        })
    }

    override fun initViews() {
        diyCompleteTheme = DataHolder.get("key_custom_theme", null, false)
        customTheme = diyCompleteTheme?.theme
        trackSpec.putTrack(diyCompleteTheme?.track)
        SaveInterstitialAd.show(this)
        customTheme?.let {
            // The adjusted bitmap is preferred over the original one; if both are null, a null
            // background is passed on.
            val imageBitmap: Bitmap? = if (diyCompleteTheme?.adjustImageBitmap != null) {
                diyCompleteTheme?.adjustImageBitmap
            } else {
                diyCompleteTheme?.imageBitmap
            }
            binding!!.keyboardView.apply {
                setType(1)
                setKbBackground(imageBitmap)
                setKbTextColor(it)
                setKbTextFont(it)
            }
        }
        val progressBar = binding!!.progressBar
        progressBar.tvProgress.text = getString(R.string.diy_save_theme_progress_text)
        // The progress view stays hidden until startUnlock shows it.
        progressBar.root.isVisible = false
        // The application context is captured so the coroutine on viewModelScope, which can
        // outlive this activity, does not hold the activity.
        val context = applicationContext
        val completeItem = diyCompleteTheme
        viewModel.completeTheme = completeItem
        // Without a complete theme or its inner theme, the unlock list is set empty at once
        // instead of being loaded.
        if (completeItem == null) {
            viewModel.unlockItems.value = emptyList()
        } else {
            val theme = completeItem.theme
            if (theme == null) {
                viewModel.unlockItems.value = emptyList()
            } else {
                viewModel.viewModelScope.launch {
                    viewModel.loadUnlockItems(context, theme, completeItem)
                }
            }
        }
    }

    private val finishReceiver = object : DiyFinishReceiver() {
        override fun onFinish() {
            // Skips a second finish() when the page is already closing, for example after
            // saveAndFinish.
            if (isFinishing) return
            finish()
        }
    }

    private val launcher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        // A cancelled or failed launched screen is reported as a save error.
        if (it.resultCode == Activity.RESULT_CANCELED) {
            showSaveError()
        }
    }

    private val clickListener = View.OnClickListener {
        when (it.id) {
            R.id.ivBack -> saveAndFinish()
            // With nothing unlocked yet the button runs the unlock flow before saving; otherwise
            // it only saves.
            R.id.btnAction -> startUnlock(viewModel.unlockedTypes.isEmpty())
        }
    }

    /**
     * Restores the button so the user can retry: the progress view is hidden and the label is Save
     * when any type is unlocked, otherwise Unlock.
     */
    private fun showSaveError() {
        viewModel.saveFailed.value = true
        showToast(R.string.error_custom_theme_save)
        binding?.run {
            val text = if (viewModel.unlockedTypes.isNotEmpty()) {
                getString(R.string.custom_save)
            } else {
                getString(R.string.unlock)
            }
            progressBar.root.isVisible = false
            btnAction.text = text
            btnAction.visibility = View.VISIBLE
        }
    }

    /**
     * Clears waitingAd, then, if there is a current item, updates it and emits its result. For
     * example, a current item of type T and unlocked true adds T's string to unlockedTypes, marks
     * every item of type T unlocked and not loading, and emits Pair(T, true); with no current item
     * only waitingAd is cleared.
     */
    private fun handleUnlockResult(unlocked: Boolean) {
        viewModel.waitingAd = false
        viewModel.run {
            val item = currentUnlockItem
            if (item != null) {
                if (unlocked) {
                    unlockedTypes.add(item.type.toString())
                    PageTracker.trackUnlock(unlockSource)
                }
                currentUnlockItem?.type?.let { type ->
                    unlockItems.value?.forEach {
                        if (it.type == type) {
                            // A failed result writes false here, so items of that type lose an
                            // earlier unlocked mark as well as their loading state.
                            it.hasUnlocked = unlocked
                            it.hasLoading = false
                        }
                    }
                }
                // allUnlocked is checked after every result, so the event fires on each result
                // while all items stay unlocked.
                if (isAllUnlocked()) {
                    allUnlocked.value = Event(true)
                }
            }
        }
        val currentUnlock = viewModel.currentUnlockItem
        if (currentUnlock != null) {
            viewModel.run {
                unlockResult.value = Event(Pair(currentUnlock.type, unlocked))
            }
        }
    }

    private fun startUnlock(needsUnlock: Boolean) {
        // This source value is what PageTracker.trackUnlock receives for unlocks started from the
        // action button.
        viewModel.unlockSource = 2
        if (needsUnlock) {
            val dialog = downloadDialog
            // A new dialog is made only when none is showing, so repeated taps do not stack
            // dialogs.
            if (dialog == null || !dialog.isShowing()) {
                val bundle = Bundle().apply {
                    putInt("key_type", 1)
                }
                val newDialog = DiyDownloadDialog().apply {
                    arguments = bundle
                }
                downloadDialog = newDialog
                newDialog.showDialog(supportFragmentManager, "DownloadDialog")
            }
            // Asks the view model's observers to load an unlock ad.
            viewModel.loadAdEvent.value = Event(true)
            if (viewModel.unlockSource == 2) {
                trackEvent("diytheme_unlock")
            }
        }
        // The button is hidden and progress shown before saving; showSaveError reverses both on
        // failure.
        binding!!.btnAction.isVisible = false
        binding!!.progressBar.root.visibility = View.VISIBLE
        // The save is posted to the keyboard view's queue, so it runs on a later main-thread pass;
        // it runs whether or not an unlock was requested.
        binding?.keyboardView?.post {
            viewModel.saveTheme(applicationContext)
        }
    }

    override fun onDestroy() {
        // The listener and receiver are removed before super.onDestroy, mirroring setupObservers.
        TrackSpecIntentHelper.removeListener(unlockCallback)
        LocalBroadcastManager.getInstance(applicationContext).unregisterReceiver(finishReceiver)
        super.onDestroy()
    }

    /**
     * Reapplies the key border style and reloads every ad on each resume, attaching the
     * complete-page native ad to adContainer.
     */
    override fun onResume() {
        super.onResume()
        binding!!.keyboardView.apply {
            customTheme?.let { setKeyBorderStyle(it) }
        }
        val nativeLoader = CompleteNativeAd.loader
        nativeLoader.attach(binding!!.adContainer, this)
        nativeLoader.load(this)
        TrackSpecIntentHelper.load(this)
        PreviewNativeAd.loader.load(this)
        UnlockInterstitialAd.load(this)
        ApplyInterstitialAd.load(this)
        SaveInterstitialAd.load(this)
    }
}
