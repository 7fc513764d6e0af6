/*
 * Shows the keyboard part of a theme pack. It inflates and binds the detail layout, fills it from
 * the selected pack item, and turns the keyboard view model's LiveData into the unlock, download
 * and apply controls. Two activity-scoped view models are shared with other screens of the same
 * activity: ThemePackViewModel holds the selected pack item and pack-wide state, and
 * KeyboardThemeViewModel holds this keyboard's detail, button state, progress and open events.
 * Download progress and status arrive as local broadcasts, which the inner receiver turns into
 * view model updates that the observers then render. setupViews registers that receiver and wires
 * the clicks, observeData subscribes and triggers the first load, and onDestroy unregisters.
 */
package com.bralerix.ui.themes.group.keyboard

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.viewbinding.ViewBindings
import ads.ApplyAd
import ads.UnlockAd
import appcore.AppContextProvider
import base.BaseBindingFragment
import com.bumptech.glide.Glide
import com.google.android.material.snackbar.Snackbar
import com.ikeyboard.theme.love.heart.neon.R
import com.kika.kikaguide.moduleBussiness.Lock
import com.bralerix.data.model.common.ViewState
import com.bralerix.data.model.pack.KeyboardDetail
import com.bralerix.plugin.track.TrackSpec
import com.bralerix.ui.tryout.TryoutKeyboardActivity
import com.bralerix.ui.weiget.CenterTextLayout
import com.bralerix.ui.weiget.StatusPageView
import com.bralerix.widget.RatioCardView
import common.Constants
import databinding.FragmentThemePackKeyboardDetailBinding
import databinding.ProgressBarBinding
import event.AppEvent
import ext.startActivitySafely
import listeners.ApplyClick
import listeners.DownloadClick
import listeners.PreviewListener
import listeners.RetryClick
import listeners.UnlockClick
import org.greenrobot.eventbus.EventBus
import pack.ThemePackViewModel
import rewardads.RewardAd
import theme.ThemeManager
import track.ResType
import track.UnlockTrackHelper
import track.UnlockTracker
import utils.ClickUtils.ClickHandler
import utils.getSource

class RalveTraKeyboardDetailFragment :
    BaseBindingFragment<FragmentThemePackKeyboardDetailBinding>() {

    /**
     * Both view models are obtained with activityViewModels, so they outlive this fragment and
     * hold the same instances as other fragments of the host activity.
     */
    private val ralveTraViewModel by activityViewModels<ThemePackViewModel>()
    private val keyboardThemeViewModel by activityViewModels<KeyboardThemeViewModel>()
    /**
     * Fixed to KEYBOARD; its have value is compared with the pack's current res type and is sent
     * with tracking and unlock calls.
     */
    private val resType: ResType = ResType.KEYBOARD

    /**
     * Kept in a field so that the instance registered in setupViews is the one unregistered in
     * onDestroy.
     */
    private var downloadReceiver: DownloadPackThemeReceiver? = null

    override fun inflateBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FragmentThemePackKeyboardDetailBinding {
        // Inflated with no parent, so the root gets no layout params from a container; the cast
        // further down requires the root to be a ConstraintLayout.
        val view = inflater.inflate(R.layout.fragment_theme_pack_keyboard_detail, null, false)
        // id of the first required child that could not be found
        var missingId = R.id.btnApply
        // Each step sets missingId to the id it is about to look up, so falling out of the nesting
        // at any level leaves the failing view's id. Example: if btnUnlock is absent, missingId
        // holds R.id.btnUnlock and the exception names that resource.
        val btnApply = ViewBindings.findChildViewById<AppCompatButton>(view, R.id.btnApply)
        if (btnApply != null) {
            missingId = R.id.btnDownload
            val btnDownload =
                ViewBindings.findChildViewById<AppCompatButton>(view, R.id.btnDownload)
            if (btnDownload != null) {
                missingId = R.id.btnUnlock
                val btnUnlock =
                    ViewBindings.findChildViewById<CenterTextLayout>(view, R.id.btnUnlock)
                if (btnUnlock != null) {
                    missingId = R.id.cardThemePreview
                    // cardThemePreview is only required to exist; it is not passed to the binding.
                    if (ViewBindings.findChildViewById<RatioCardView>(
                            view,
                            R.id.cardThemePreview
                        ) != null
                    ) {
                        missingId = R.id.flContentLayout
                        val flContentLayout =
                            ViewBindings.findChildViewById<ConstraintLayout>(view, R.id.flContentLayout)
                        if (flContentLayout != null) {
                            missingId = R.id.imgThemePreview
                            val imgThemePreview =
                                ViewBindings.findChildViewById<AppCompatImageView>(
                                    view,
                                    R.id.imgThemePreview
                                )
                            if (imgThemePreview != null) {
                                missingId = R.id.progressBar
                                val progressView =
                                    ViewBindings.findChildViewById<View>(view, R.id.progressBar)
                                if (progressView != null) {
                                    // The progress bar is an included layout, so its root is bound
                                    // with ProgressBarBinding to reach loadingTextView and
                                    // downloadProgressBar.
                                    val progressBar = ProgressBarBinding.bind(progressView)
                                    missingId = R.id.viewDetailStatus
                                    val viewDetailStatus =
                                        ViewBindings.findChildViewById<StatusPageView>(
                                            view,
                                            R.id.viewDetailStatus
                                        )
                                    if (viewDetailStatus != null) {
                                        return FragmentThemePackKeyboardDetailBinding(
                                            view as ConstraintLayout,
                                            btnApply,
                                            btnDownload,
                                            btnUnlock,
                                            flContentLayout,
                                            imgThemePreview,
                                            progressBar,
                                            viewDetailStatus
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null; getResourceName turns the id into its full
        // resource name for the message.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun observeData() {
        // Observers use the fragment as lifecycle owner, so they stay registered until the
        // fragment itself is destroyed, not just its view.
        keyboardThemeViewModel.detailData.observe(this) {
            when (it.state) {
                1 -> binding.viewDetailStatus.setLoadingVisible(true)
                2 -> {
                    val keyboardDetail = it.date
                    binding.flContentLayout.visibility = View.VISIBLE
                    binding.viewDetailStatus.setLoadingVisible(false)
                    // Without a detail or with an empty preview URL, the content is shown but no
                    // image request is made, so the image view keeps whatever it had.
                    if (keyboardDetail != null && keyboardDetail.previewImg.isNotEmpty()) {
                        Glide.with(this).load(keyboardDetail.previewImg).placeholder(
                            R.drawable.placeholder_theme_detail_preview
                        ).listener(PreviewListener(this))
                            .into(binding.imgThemePreview)
                    }
                }
                else -> {
                    // Any state other than 1 and 2 hides loading and shows the error page, from
                    // which RetryClick can retry.
                    binding.viewDetailStatus.setLoadingVisible(false)
                    binding.viewDetailStatus.setErrorVisible(true)
                }
            }
        }
        // Runs after the detail observer is attached; the button observer below still gets the
        // latest button value, since LiveData delivers it once that observer becomes active.
        loadDetail()

        // 1 unlock, 2 loading, 3 download, 4 downloading, 5 download failed, 6 and others apply
        keyboardThemeViewModel.buttonStateData.observe(this) { buttonState ->
            when (buttonState) {
                1 -> {
                    hideButtons()
                    binding.btnUnlock.isEnabled = true
                    binding.btnUnlock.visibility = View.VISIBLE
                }
                // hideButtons is not called here, so the controls already visible stay visible
                // under the progress overlay.
                2 -> {
                    binding.progressBar.root.visibility = View.VISIBLE
                    binding.progressBar.loadingTextView.text = getString(R.string.loading)
                }
                3 -> {
                    hideButtons()
                    binding.btnDownload.visibility = View.VISIBLE
                    // The download starts by itself only when the pack view model allows it;
                    // otherwise the download button waits for a DownloadClick.
                    if (ralveTraViewModel.isDownloadable()) {
                        ralveTraViewModel.startDownload()
                    }
                }
                4 -> {
                    hideButtons()
                    binding.progressBar.loadingTextView.text =
                        getString(R.string.keyboards_downloading)
                    binding.progressBar.root.visibility = View.VISIBLE
                }
                // Only shows a snackbar and changes no visibility; the receiver sets this state
                // and then calls updateStatus, which can replace it.
                5 -> {
                    Snackbar.make(binding.root, R.string.download_failed, Snackbar.LENGTH_SHORT).show()
                }
                6 -> {
                    hideButtons()
                    binding.btnApply.visibility = View.VISIBLE
                    // Unlike state 3, the download here is started on the keyboard view model,
                    // still gated by the pack view model's isDownloadable.
                    if (ralveTraViewModel.isDownloadable()) {
                        keyboardThemeViewModel.startDownload()
                    }
                }
                else -> {
                    hideButtons()
                    binding.btnApply.visibility = View.VISIBLE
                }
            }

            // Reads the stored value, not the lambda argument. For any stored state that is not
            // null, 1 or 2, the pack view model marks the keyboard res type as current. Example:
            // state 6 calls updateCurrentTheme(resType.have); state 1 does not.
            val currentState = keyboardThemeViewModel.mutableButtonStateData.value
            if (currentState != null && currentState != 1 && currentState != 2) {
                ralveTraViewModel.updateCurrentTheme(resType.have)
            }
        }

        // The value is written unchecked, so a broadcast with no progress extra sets the bar to
        // -1.
        keyboardThemeViewModel.progressData.observe(this, Observer<Int> { progress ->
            binding.progressBar.downloadProgressBar.progress = progress
        })

        keyboardThemeViewModel.openEvent.observe(this, Observer {
            // Events lacking a theme URL or unlock type are dropped entirely: no tryout, no unlock
            // and no tracking.
            if (it.themeUrl == null || it.unlockType == null) {
                return@Observer
            }
            // Once the fragment is detached and has no context, the event is dropped as well.
            val context = context ?: return@Observer
            // Without an ad unlock, the tryout activity opens with a track spec; with one, the
            // pack view model is only asked to unlock this res type.
            if (!ralveTraViewModel.isUnlockByAd) {
                val ralveTraItem = ralveTraViewModel.ralveTraItem
                // The spec's fields are filled only when the pack has an item, with null title or
                // key becoming empty strings; otherwise a bare TrackSpec gets just the page name
                // below.
                val trackSpec = if (ralveTraItem != null) {
                    TrackSpec().apply {
                        putExtra("open_type", Constants.OPEN_TYPE_TRYOUT)
                        setType("supertheme")
                        putExtra("subtype", resType.have)
                        setTitle(ralveTraItem.title ?: "")
                        setKey(ralveTraItem.key ?: "")
                        setUnlockList(UnlockTrackHelper.getUnlockList(ralveTraItem.lock))
                    }
                } else {
                    TrackSpec()
                }
                // The source comes from the host activity's intent and is empty when the activity,
                // intent or source is missing.
                trackSpec.setPageName(activity?.intent?.getSource().orEmpty())
                val intent =
                    TryoutKeyboardActivity.getThemeIntent(
                        context, it.themeUrl,
                        null, activity?.intent?.getSource().orEmpty(),
                        trackSpec
                    )
                context.startActivitySafely(intent)
            } else {
                ralveTraViewModel.unlockResType(resType)
            }

            // Tracking runs after either branch, but only when the keyboard view model has an item
            // and the activity intent exists.
            val activityIntent = activity?.intent
            val packItem = keyboardThemeViewModel.ralveTraItem
            if (packItem != null && activityIntent != null) {
                val unlockSpec = UnlockTracker.unlockSpec(keyboardThemeViewModel.source, packItem)
                // Items with no lock are tracked as Lock.VIDEO.
                UnlockTrackHelper.putLock(unlockSpec, packItem.lock ?: Lock.VIDEO)
                UnlockTracker.setSource(activityIntent, unlockSpec)
                if (keyboardThemeViewModel.isUnlocked) {
                    // Track info is appended before trackUnlocked so the unlocked event carries
                    // it.
                    keyboardThemeViewModel.appendTrackInfo(unlockSpec)
                    UnlockTracker.trackUnlocked(activityIntent, unlockSpec)
                } else {
                    UnlockTracker.trackLocked(activityIntent, unlockSpec)
                }
            }
        })

        ralveTraViewModel.resTypeData.observe(this) {
            // When the pack switches to another res type and the keyboard view model allows it,
            // the button state is forced back to 1, which runs the button observer again.
            if (it.have != resType.have && keyboardThemeViewModel.shouldResetButtonState()) {
                keyboardThemeViewModel.mutableButtonStateData.value = 1
            }
        }
    }

    override fun setupViews() {
        // One filter carries both actions; the receiver tells them apart by action.
        val intentFilter = IntentFilter().apply {
            addAction("com.kikatech.action.PACK_THEME_DOWNLOAD_STATUS_CHANGED")
            addAction("com.kikatech.action.PACK_THEME_DOWNLOAD_PROGRESS_CHANGED")
        }
        // An existing receiver is reused, so the single unregister in onDestroy refers to the
        // instance that was registered.
        if (downloadReceiver == null) {
            downloadReceiver = DownloadPackThemeReceiver()
        }
        downloadReceiver?.let {
            // Registered on the application context through LocalBroadcastManager, so it receives
            // only broadcasts sent through that manager in this process.
            AppContextProvider.getInstance().getContext().let { context ->
                LocalBroadcastManager.getInstance(context)
                    .registerReceiver(it, intentFilter)
            }
        }

        // Each action's logic lives in a listener given this fragment; ClickHandler wraps it
        // before it becomes the view's click listener.
        binding.btnUnlock.setOnClickListener(
            ClickHandler(
                UnlockClick(
                    this
                )
            )
        )
        binding.btnDownload.setOnClickListener(
            ClickHandler(
                DownloadClick(this)
            )
        )
        binding.btnApply.setOnClickListener(
            ClickHandler(
                ApplyClick(this)
            )
        )
        // The retry listener is attached directly, without the ClickHandler wrapper.
        binding.viewDetailStatus.setRetryListener(RetryClick(this))
    }

    /**
     * Does nothing when the pack has no item or KeyboardDetail.from returns null, leaving the page
     * as it is. On success it copies the item into the keyboard view model, posts the ready state
     * directly with no loading phase, and calls updateStatus.
     */
    private fun loadDetail() {
        ralveTraViewModel.ralveTraItem?.let {
            val keyboardDetail = KeyboardDetail.from(it)
            if (keyboardDetail != null) {
                keyboardThemeViewModel.ralveTraItem = it
                keyboardThemeViewModel.keyboardDetail = keyboardDetail
                keyboardThemeViewModel.mutableDetailData.value = ViewState(2, keyboardDetail)
                keyboardThemeViewModel.updateStatus(keyboardDetail)
            }
        }
    }

    /**
     * Also hides the progress overlay; button states call this first and then reveal the one
     * control they need.
     */
    private fun hideButtons() {
        with(binding) {
            btnUnlock.visibility = View.GONE
            btnDownload.visibility = View.GONE
            btnApply.visibility = View.GONE
            progressBar.root.visibility = View.GONE
        }
    }

    /**
     * Unregistered in onDestroy rather than onDestroyView, so the receiver can outlive the view;
     * onReceive checks isAdded before touching anything.
     */
    override fun onDestroy() {
        downloadReceiver?.let {
            AppContextProvider.getInstance().getContext().let { context ->
                LocalBroadcastManager.getInstance(context).unregisterReceiver(it)
            }
        }
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        val activity = activity ?: return
        // Ads are loaded again on each resume using the host activity; nothing loads while
        // detached.
        ApplyAd.load(activity)
        UnlockAd.load(activity)
        RewardAd.load(activity)
    }

    /**
     * An inner class so it can reach the fragment's view models and isAdded. A broadcast is acted
     * on only when the fragment is added, the intent is present, the detail is loaded, and its url
     * extra matches the download URL.
     */
    inner class DownloadPackThemeReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (isAdded) {
                if (intent != null) {
                    val keyboardDetail = keyboardThemeViewModel.keyboardDetail
                    if (keyboardDetail != null) {
                        val action = intent.action
                        // only react to broadcasts for the theme shown here
                        if (TextUtils.equals(intent.getStringExtra("url"), keyboardThemeViewModel.getDownloadUrl())) {
                            if (action == "com.kikatech.action.PACK_THEME_DOWNLOAD_PROGRESS_CHANGED") {
                                keyboardThemeViewModel.mutableProgressData.value =
                                    intent.getIntExtra("progress", -1)
                            } else if (action == "com.kikatech.action.PACK_THEME_DOWNLOAD_STATUS_CHANGED") {
                                // A missing status extra gives -1, which takes neither branch but
                                // still reaches updateStatus.
                                val status = intent.getIntExtra("status", -1)
                                val showTip = intent.getBooleanExtra("show_tip", false)
                                // Status 1 refreshes the local theme list and posts an AppEvent on
                                // the default EventBus; status 3 sets state 5 only when show_tip
                                // is true.
                                if (status == 1) {
                                    ThemeManager.Holder.instance.refreshLocalThemes()
                                    EventBus.getDefault().post(AppEvent(46, null))
                                } else if (status == 3 && showTip) {
                                    keyboardThemeViewModel.mutableButtonStateData.value = 5
                                }
                                // Runs for every status broadcast, after either branch, so the
                                // button state follows the new download status.
                                keyboardThemeViewModel.updateStatus(keyboardDetail)
                            }
                        }
                    }
                }
            }
        }
    }
}
