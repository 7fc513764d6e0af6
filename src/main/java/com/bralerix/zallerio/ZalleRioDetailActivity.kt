/*
 * Shows the detail page for one resource passed in the launch Intent and lets the user unlock, try
 * out or apply it. initViews reads the resource and hands it to CoolFontDetailViewModel, whose
 * LiveData (title, preview items, hint, progress, status, apply event) setupObservers renders into
 * a 7-span grid and the input field. As an UnlockHost, it reports unlock and apply steps with
 * tracking specs built from the Intent, and forwards download progress to whichever UnlockCallback
 * was last set. While alive, it publishes the resource through ZalleRio.zalleRioDetailResource and
 * a started flag through ZalleRioDetailState, and it finishes itself on a local broadcast.
 */
package com.bralerix.zallerio

import adextra.FeedNativeAd
import ad.NativeAdPlacement
import ad.RewardAdPlacement
import adplacement.ApplyInterstitialAd
import adplacement.BackInterstitialAd
import adplacement.DetailBannerAd
import adplacement.EnterInterstitialAd
import adplacement.ExitInterstitialAd
import adplacement.PageNativeAd
import adplacement.ResultNativeAd
import adplacement.TryoutNativeAd
import adplacement.UnlockInterstitialAd
import adplacement.UnlockRewardAd
import analytics.EventReporter
import android.annotation.SuppressLint
import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.view.View
import androidx.activity.addCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.lifecycle.viewModelScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import base.BindingActivity
import com.ikeyboard.theme.love.heart.neon.R
import com.bralerix.zallerio.model.ZalleRioResouce
import com.bralerix.zallerio.model.lock
import com.bralerix.modularization.ZalleRio
import com.bralerix.plugin.ad.AdContainerView
import com.bralerix.plugin.ad.AdCoverManager
import com.bralerix.ui.tryout.TryoutKeyboardActivity
import com.bralerix.ui.tryout.chat.ZalleRioDetailEditText
import com.bralerix.widget.RatioCardView
import coolfontcore.ZalleRioManager
import coolfontcore.PreviewItemListener
import coolfontcore.PreviewSpanSizeLookup
import databinding.ActivityCoolFontDetailBinding
import event.AppEvent
import event.Event
import event.EventObserver
import navigation.ActivityStarter
import app.theme.StatusBarUtil
import app.track.trackEvent
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import pageutil.ActivityUtils
import helper.SourceIntentHelper
import preview.CoolFontPreviewAdapter
import preview.PreviewStatusItem
import track.TrackReporter
import track.TrackSpecIntentHelper
import track.UnlockTrackHelper
import unlock.UnlockCallback
import unlock.UnlockHost
import viewmodel.CoolFontDetailViewModel

class ZalleRioDetailActivity : BindingActivity<ActivityCoolFontDetailBinding>(), UnlockHost {

    companion object {
        /**
         * Puts the resource under "key_resource" and the source under "key_source", the same keys
         * initViews reads back; a null source becomes "" there.
         */
        fun createIntent(context: Context, zalleRioResource: ZalleRioResouce, source: String?): Intent {
            return Intent(context, ZalleRioDetailActivity::class.java).apply {
                putExtra("key_resource", zalleRioResource)
                putExtra("key_source", source)
            }
        }
    }

    /**
     * Stays empty until initViews reads "key_source"; it is later passed to TryoutKeyboardActivity
     * when the resource is applied.
     */
    var source: String = ""

    /**
     * Stays null until setCallback is called, so progress and unlock notifications before that are
     * dropped by the safe calls.
     */
    private var callback: UnlockCallback? = null

    /**
     * Assigned in initViews only after the resource check passes; the observers in setupObservers
     * read it, so they depend on that assignment having happened.
     */
    lateinit var previewAdapter: CoolFontPreviewAdapter

    val viewModel: CoolFontDetailViewModel by viewModels()

    /**
     * The result is ignored; the launcher only opens TryoutKeyboardActivity when the input field
     * is tapped.
     */
    private val launcher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
    }

    private val refreshAction = Runnable {
        viewModel.refreshStatus()
    }

    private val finishReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // Finishes only for this exact action, and not when ActivityUtils.isInvalid reports
            // the activity as unusable, so a late broadcast to a closing page does nothing.
            if (intent?.action == "finish_cool_font_detail_action") {
                if (ActivityUtils.isInvalid(this@ZalleRioDetailActivity)) return
                finish()
            }
        }
    }

    /**
     * Builds the binding by hand: it looks up each required child in turn and updates missingId
     * before each lookup. The first view not found therefore names the error. cardContent and
     * card_try_input are checked for presence but are not passed into the binding.
     */
    override fun inflateBinding(): ActivityCoolFontDetailBinding {
        val view: View = layoutInflater.inflate(R.layout.activity_cool_font_detail, null, false)
        // Tracks the view that is checked, so the error names the missing one
        var missingId = R.id.adContainer
        val adContainer = ViewBindings.findChildViewById<AdContainerView>(view, R.id.adContainer)
        if (adContainer != null) {
            missingId = R.id.cardContent
            if (ViewBindings.findChildViewById<RatioCardView>(view, R.id.cardContent) != null) {
                missingId = R.id.card_try_input
                if (ViewBindings.findChildViewById<CardView>(view, R.id.card_try_input) != null) {
                    missingId = R.id.editInput
                    val editInput = ViewBindings.findChildViewById<ZalleRioDetailEditText>(view, R.id.editInput)
                    if (editInput != null) {
                        missingId = R.id.ivClose
                        val ivClose = ViewBindings.findChildViewById<AppCompatImageView>(view, R.id.ivClose)
                        if (ivClose != null) {
                            missingId = R.id.ivShare
                            val ivShare = ViewBindings.findChildViewById<AppCompatTextView>(view, R.id.ivShare)
                            if (ivShare != null) {
                                missingId = R.id.recyclerList
                                val recyclerList = ViewBindings.findChildViewById<RecyclerView>(view, R.id.recyclerList)
                                if (recyclerList != null) {
                                    missingId = R.id.tv_cool_font_title
                                    val tvZalleRioTitle =
                                        ViewBindings.findChildViewById<AppCompatTextView>(view, R.id.tv_cool_font_title)
                                    if (tvZalleRioTitle != null) {
                                        return ActivityCoolFontDetailBinding(
                                            view as ConstraintLayout, adContainer, editInput, ivClose, ivShare,
                                            recyclerList, tvZalleRioTitle
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName returns the full "package:id/name" form, so the exception message
        // identifies the exact layout id.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun initViews() {
        val cfResource = SourceIntentHelper.getParcelable(intent, "key_resource", ZalleRioResouce::class.java)
        // Without a resource the page closes at once and nothing below runs, including the adapter
        // setup.
        if (cfResource == null) {
            finish()
            return
        }
        this.source = intent.getStringExtra("key_source") ?: ""
        // Set synchronously before the coroutine starts, so the tracking code below already sees
        // the resource even though loadResource runs later in viewModelScope.
        viewModel.resource = cfResource
        viewModel.viewModelScope.launch {
            viewModel.loadResource(cfResource)
        }
        val showIntent = intent
        if (showIntent != null) {
            val spec = viewModel.buildTrackSpec(showIntent)
            val resource = viewModel.resource
            // Lock details are added to the show report only for a VIP resource that is already
            // added.
            if (resource != null && resource.isVip && resource.isAdded) {
                UnlockTrackHelper.putLock(spec, resource.lock())
            }
            TrackSpecIntentHelper.putIntentExtras(spec, showIntent)
            TrackReporter.report(1, "rs_detail_page", "show", TrackSpecIntentHelper.toParams(spec))
            EventReporter.report("rs_detail_page", "show", TrackSpecIntentHelper.toParams(spec))
        }
        // A missing extra defaults to false, so the enter interstitial is shown unless the caller
        // explicitly marks that a splash ad was already shown.
        if (intent?.getBooleanExtra("has_show_splash_ad", false) != true) {
            EnterInterstitialAd.show(this)
        }

        previewAdapter = CoolFontPreviewAdapter(this).also {
            it.listener = PreviewItemListener(this)
        }
        binding.recyclerList.apply {
            // The grid has 7 columns; PreviewSpanSizeLookup decides how many of them each preview
            // item spans.
            val gridLayoutManager = GridLayoutManager(this@ZalleRioDetailActivity, 7)
            gridLayoutManager.spanSizeLookup = PreviewSpanSizeLookup(this@ZalleRioDetailActivity)
            this.layoutManager = gridLayoutManager
            adapter = this@ZalleRioDetailActivity.previewAdapter
        }
        // This shared reference is cleared again in onDestroy.
        ZalleRio.zalleRioDetailResource = cfResource
    }

    @SuppressLint("SetTextI18n")
    override fun setupObservers() {
        viewModel.title.observe(this) { result ->
            binding.tvZalleRioTitle.text = result
        }
        // Replaces the whole list rather than diffing it, so every row is rebound on each
        // emission.
        viewModel.previewItems.observe(this) { result ->
            previewAdapter.items.clear()
            previewAdapter.items.addAll(result)
            previewAdapter.notifyDataSetChanged()
        }
        viewModel.hint.observe(this) { result ->
            binding.editInput.hint = result
        }
        viewModel.progress.observe(this) { result ->
            if (result in 0..100) {
                callback?.onProgress(result)
            }
            if (result >= 100) {
                callback?.onComplete()
            }
        }
        // The same status value is written into every PreviewStatusItem currently in the list,
        // then all rows are redrawn.
        viewModel.status.observe(this) { progressHolder ->
            previewAdapter.items.forEach { result ->
                if (result is PreviewStatusItem) {
                    result.status = progressHolder
                }
            }
            previewAdapter.notifyDataSetChanged()
        }
        // The order here is: close the download activity by local broadcast, finish this page,
        // start TryoutKeyboardActivity with mode 10, then report "apply". finish() only schedules
        // the close, so the rest of the lambda still runs.
        viewModel.applyEvent.observe(this, EventObserver {
            LocalBroadcastManager.getInstance(applicationContext)
                .sendBroadcast(Intent("action_close_download_activity"))
            finish()
            val trackSpec = viewModel.buildTrackSpec(this.intent)

            TryoutKeyboardActivity.newIntent(this@ZalleRioDetailActivity, 10, source, trackSpec).also {
                ActivityStarter.startSafely(this@ZalleRioDetailActivity, it)
            }
            val applyIntent = this.intent
            if (applyIntent != null) {
                val spec = viewModel.buildTrackSpec(applyIntent)
                UnlockTrackHelper.putLock(spec, viewModel.resource.lock())
                TrackSpecIntentHelper.putIntentExtras(spec, applyIntent)
                TrackReporter.report(1, "rs_detail_page", "apply", TrackSpecIntentHelper.toParams(spec))
                EventReporter.report("rs_detail_page", "apply", TrackSpecIntentHelper.toParams(spec))
            }
            trackEvent("cf_apply")
        })

        // A status change anywhere in ZalleRioManager makes this page reload its status; a false
        // value is ignored.
        ZalleRioManager.getInstance().statusChanged.observe(this@ZalleRioDetailActivity) { isChange ->
            if (isChange) {
                viewModel.refreshStatus()
            }
        }

        binding.ivClose.setOnClickListener {
            onBackPressedDispatcher.onBackPressed()
        }
        binding.ivShare.setOnClickListener {
            val shareIntent = Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, binding.tvZalleRioTitle.text?.toString())
            startActivity(Intent.createChooser(shareIntent, null))
        }
        // With touch focus disabled, a tap does not start editing here; it runs the click
        // listener, which opens the tryout screen.
        binding.editInput.isFocusableInTouchMode = false
        binding.editInput.setOnClickListener {
            launcher.launch(Intent(this, TryoutKeyboardActivity::class.java))
        }
        // Replaces the default back handling, so system back and the close icon both go through
        // the back interstitial before finishing.
        onBackPressedDispatcher.addCallback {
            BackInterstitialAd.show(this@ZalleRioDetailActivity)
            finish()
        }
        // Hides the banner while a cover ad is shown and brings it back afterwards
        AdCoverManager.register(this, object : AdCoverManager.Listener {
            override fun onCoverShow() {
                // isInvisible keeps the banner's layout space, so the content does not shift while
                // the cover ad is up.
                realBinding?.adContainer?.let { it.isInvisible = true }
            }
            override fun onCoverHide() {
                realBinding?.adContainer?.let { it.isVisible = true }
            }
        })

        val intentFilter = IntentFilter("finish_cool_font_detail_action")
        // Registered once here and unregistered in onDestroy.
        LocalBroadcastManager.getInstance(applicationContext).registerReceiver(finishReceiver, intentFilter)
    }

    /**
     * Preview text from the unlock flow is intentionally not used on this page.
     */
    override fun onPreviewText(text: String) {}

    /**
     * Marks the resource unlocked in the view model first, then reports "unlock", then tells the
     * callback. onUnlocked therefore runs after the state change.
     */
    override fun onUnlockSuccess() {
        viewModel.unlockResource()
        val unlockIntent = intent
        if (unlockIntent != null) {
            val spec = viewModel.buildTrackSpec(unlockIntent)
            UnlockTrackHelper.putLock(spec, viewModel.resource.lock())
            TrackSpecIntentHelper.putIntentExtras(spec, unlockIntent)
            TrackReporter.report(1, "rs_detail_page", "unlock", TrackSpecIntentHelper.toParams(spec))
        }
        callback?.onUnlocked()
    }

    override fun setCallback(callback: UnlockCallback) {
        this.callback = callback
    }

    override fun onPurchaseClick() {
        // A purchase click only restores the default status bar here.
        StatusBarUtil.applyDefaultStatusBar(this)
    }

    /**
     * Reports "apply_click" whenever there is an Intent. The apply itself and the new Event on
     * applyEventData are skipped when the view model holds no resource.
     */
    override fun onApplyClick() {
        val clickIntent = intent
        if (clickIntent != null) {
            val spec = viewModel.buildTrackSpec(clickIntent)
            UnlockTrackHelper.putLock(spec, viewModel.resource.lock())
            TrackSpecIntentHelper.putIntentExtras(spec, clickIntent)
            TrackReporter.report(1, "rs_detail_page", "apply_click", TrackSpecIntentHelper.toParams(spec))
        }
        val resource = viewModel.resource
        if (resource != null) {
            ZalleRioManager.getInstance().apply(viewModel.getApplication<Application>(), resource)
            viewModel.applyEventData.value = Event(Unit)
        }
    }

    /**
     * Clears the shared resource and unregisters the receiver before the base teardown, so no
     * broadcast or reader sees this page after destruction.
     */
    override fun onDestroy() {
        ZalleRio.zalleRioDetailResource = null
        LocalBroadcastManager.getInstance(applicationContext).unregisterReceiver(finishReceiver)
        super.onDestroy()
    }

    /**
     * Returning from another screen, for example the tryout page, reloads the status in case it
     * changed meanwhile.
     */
    override fun onRestart() {
        super.onRestart()
        viewModel.refreshStatus()
    }

    /**
     * Runs on every resume, so the banner is reattached and each placement is asked to load again
     * after returning from another screen.
     */
    override fun onResume() {
        super.onResume()
        DetailBannerAd.attach(binding.adContainer, this@ZalleRioDetailActivity)
        PageNativeAd.load(this@ZalleRioDetailActivity)
        UnlockRewardAd.load(this@ZalleRioDetailActivity)
        ApplyInterstitialAd.load(this@ZalleRioDetailActivity)
        UnlockInterstitialAd.load(this@ZalleRioDetailActivity)
        DetailBannerAd.load(this@ZalleRioDetailActivity)
        EnterInterstitialAd.load(this@ZalleRioDetailActivity)
        BackInterstitialAd.load(this@ZalleRioDetailActivity)
        TryoutNativeAd.load(this@ZalleRioDetailActivity)
        ResultNativeAd.load(this@ZalleRioDetailActivity)
        ExitInterstitialAd.load(this@ZalleRioDetailActivity)
        FeedNativeAd.load(this@ZalleRioDetailActivity)
    }

    override fun onStart() {
        super.onStart()
        // The flag is true only between onStart and onStop. The same AppEvent is posted on both
        // transitions, so subscribers read ZalleRioDetailState.isStarted to tell which one
        // happened.
        ZalleRioDetailState.isStarted = true
        EventBus.getDefault().post(AppEvent(41, null))
    }

    override fun onStop() {
        super.onStop()
        ZalleRioDetailState.isStarted = false
        EventBus.getDefault().post(AppEvent(41, null))
    }

    /**
     * These placements are the reward and native ads that the unlock flow uses for this page.
     */
    override fun getAdStyle(): RewardAdPlacement = UnlockRewardAd

    override fun getPageStyle(): NativeAdPlacement = PageNativeAd

    override fun getUnlockSuccessMessage(): String = getString(R.string.unlock_successfully)
}
