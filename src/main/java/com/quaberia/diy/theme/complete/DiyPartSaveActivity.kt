/*
 * Shows a keyboard preview of a saved DIY theme, styled by which parts the user has unlocked, and
 * wires the save-screen buttons and view-model state to helper handlers. initViews reads a
 * DiyCompleteTheme from DataHolder under "key_save_part" and splits its comma-separated
 * unlockedTypes into a set. From that set it picks the background bitmap (code "0") and the text
 * styling (code "3"), and it stores the key-border flag (code "1"). onResume reads that flag to
 * apply border or default button styling, then shows the banner and preloads the other ad
 * placements. finishSaving sends an in-app broadcast only after a successful save with a saved
 * item present, and showSaveError switches the screen back to the back-navigation controls.
 */
package com.quaberia.diy.theme.complete

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.activity.addCallback
import androidx.activity.viewModels
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.viewbinding.ViewBindings
import base.BindingActivity
import click.DiyClickListener
import com.ikeyboard.theme.love.heart.neon.R
import com.quaberia.diy.theme.complete.model.DiyCompleteTheme
import com.quaberia.diy.theme.preview.KeyboardViewLayout
import com.bralerix.model.CustomTheme2
import com.bralerix.plugin.ad.AdContainerView
import com.bralerix.plugin.track.TrackSpec
import com.bralerix.widget.RatioCardView
import databinding.ActivityDiyPartSaveBinding
import databinding.DiyProgressBarBinding
import diysave.DiyPartSaveViewModel
import diysave.ErrorHandler
import diysave.ProgressHandler
import diysave.SaveResultHandler
import diysave.StatusHandler
import diysave.ThemeHandler
import tracker.PageTracker
import tracker.UnlockTrackCallback
import colorutil.ColorUtils
import track.TrackSpecIntentHelper
import holder.DataHolder
import helper.ViewModelFactories
import adplacement.AdPlacements
import adplacement.ExitPlacements
import adplacement.InterstitialPlacements
import adplacement.NativePlacements
import adplacement.RewardPlacements

class DiyPartSaveActivity : BindingActivity<ActivityDiyPartSaveBinding>() {
    /**
     * This view model is scoped to the activity and created through ViewModelFactories, so all the
     * LiveData observed in setupObservers comes from one instance.
     */
    private val viewModel: DiyPartSaveViewModel by viewModels { ViewModelFactories.create(this) }
    /**
     * When DataHolder has no entry this stays null, which also leaves customTheme null, so the
     * whole preview-styling block in initViews is skipped.
     */
    private var savedTheme: DiyCompleteTheme? = null
    private var customTheme: CustomTheme2? = null

    private val trackSpec = TrackSpec()
    /**
     * Unlock codes parsed from savedTheme.unlockedTypes, for example "0,3" gives {"0","3"};
     * initViews checks "0" for background, "1" for key border and "3" for text.
     */
    private val unlockedTypeSet = HashSet<String>()
    /**
     * Written in initViews and read in every onResume; while false, onResume applies
     * setDefaultButtonStyle instead of the theme's border style.
     */
    private var hasKeyBorderUnlock = false

    /**
     * A single listener is shared by ivBack, btnBack, btnSaveNow and btnAction.
     */
    private val clickListener = DiyClickListener(this, 7)

    override fun initViews() {
        savedTheme = DataHolder.get("key_save_part", null, false)
        customTheme = savedTheme?.theme
        TrackSpecIntentHelper.copy(trackSpec, savedTheme?.track)
        // A null theme or null unlockedTypes gives a null set, so unlockedTypeSet stays empty and
        // every feature falls back to its default.
        val storedTypes = savedTheme?.unlockedTypes?.split(",")?.toSet()
        if (!storedTypes.isNullOrEmpty()) {
            unlockedTypeSet.addAll(storedTypes)
        }

        val progressBinding = binding!!.progressBar
        progressBinding.tvProgress.text = getString(R.string.diy_save_theme_progress_text)
        // The progress overlay starts hidden; showSaveError hides it again after a failure.
        progressBinding.root.isVisible = false

        customTheme?.let { theme ->
            val keyboardView = binding?.keyboardView ?: return@let
            keyboardView.setType(1)

            // 只有当 unlockedTypes 明确包含 "0" 时，才判定为用户拥有权限
            val hasBackgroundUnlock = unlockedTypeSet.contains("0")
            // 记录是否拥有 "1" 的修改权限
            hasKeyBorderUnlock = unlockedTypeSet.contains("1")
            val hasFontUnlock = unlockedTypeSet.contains("3")

            var targetBgBitmap: Bitmap? = null

            // With "0" unlocked, an adjusted bitmap wins over the original imageBitmap. Without
            // "0", defaultImageBitmap is used even if the user edited the background.
            if (hasBackgroundUnlock) {
                // 如果调整过背景图，优先用调整后的
                targetBgBitmap = if (savedTheme?.adjustImageBitmap != null) {
                    savedTheme?.adjustImageBitmap
                } else {
                    savedTheme?.imageBitmap
                }
            } else {
                // 没解锁背景权限 -> 强制使用默认背景
                targetBgBitmap = savedTheme?.defaultImageBitmap
            }
            keyboardView.setKbBackground(targetBgBitmap)

            // 可以自定义文字
            if (hasFontUnlock) {
                keyboardView.setKbTextColor(theme)
                keyboardView.setKbTextFont(theme)
            } else {
                // Without "3" the theme's colour and font are ignored: regular and extra key
                // labels turn opaque white, and each function icon is re-tinted white from the
                // resource id mapped to that view's id.
                val keyTextColor = ColorUtils.withAlpha(255, Color.WHITE)
                for (keyItemTv in keyboardView.keyTextViews) {
                    keyItemTv.setTextColor(keyTextColor)
                }
                for (keyItemTv in keyboardView.extraKeyTextViews) {
                    keyItemTv.setTextColor(keyTextColor)
                }
                for (functionIv in keyboardView.functionIconViews) {
                    functionIv.setImageBitmap(
                        ColorUtils.tintBitmap(
                            keyboardView.resources,
                            keyboardView.functionIconRes.get(functionIv.id), keyTextColor
                        )
                    )
                }
                // Alpha is (255 * 0.4).toInt() = 102, so gap-key labels are white at about 40%
                // opacity, dimmer than the main keys.
                val gapKeyTextColor = ColorUtils.withAlpha((255 * 0.4).toInt(), Color.WHITE)
                for (textView in keyboardView.gapKeyTextViews) {
                    textView.setTextColor(gapKeyTextColor)
                }
                for (textView in keyboardView.extraGapKeyTextViews) {
                    textView.setTextColor(gapKeyTextColor)
                }
                // The key views are refreshed only on this default path, after all the colour
                // changes above have been made.
                keyboardView.refreshKeyViews()
            }
        }

        // Reported on every initViews call. The unlock set may be empty if nothing was stored.
        val spec = PageTracker.newTrackSpec()
        // unlock_list is always "ad" here, and cnt carries the current PageTracker.unlockCount as
        // a string.
        spec.putExtra("unlock_list", "ad").putExtra("cnt", PageTracker.unlockCount.toString())
        PageTracker.report(spec, unlockedTypeSet, UnlockTrackCallback)
    }

    override fun inflateBinding(): ActivityDiyPartSaveBinding {
        // The layout is inflated with no parent, and its root is later cast to ConstraintLayout
        // for the binding.
        val v = layoutInflater.inflate(R.layout.activity_diy_part_save, null, false)

        // Bind the child views; the id of the first missing one is reported
        var id = R.id.adContainer
        val adContainer = ViewBindings.findChildViewById<AdContainerView>(v, id)
        if (adContainer != null) {
            id = R.id.btnAction
            val btnAction = ViewBindings.findChildViewById<AppCompatButton>(v, id)
            if (btnAction != null) {
                id = R.id.btnBack
                val btnBack = ViewBindings.findChildViewById<LinearLayout>(v, id)
                if (btnBack != null) {
                    id = R.id.btnSaveNow
                    val btnSaveNow = ViewBindings.findChildViewById<AppCompatTextView>(v, id)
                    if (btnSaveNow != null) {
                        id = R.id.cardKeyboard
                        // cardKeyboard is only checked for presence and is not stored in the
                        // binding.
                        if (ViewBindings.findChildViewById<RatioCardView>(v, id) != null) {
                            id = R.id.flControl
                            val flControl = ViewBindings.findChildViewById<FrameLayout>(v, id)
                            if (flControl != null) {
                                id = R.id.ivBack
                                val ivBack = ViewBindings.findChildViewById<AppCompatImageView>(v, id)
                                if (ivBack != null) {
                                    id = R.id.keyboardView
                                    val keyboardView = ViewBindings.findChildViewById<KeyboardViewLayout>(v, id)
                                    if (keyboardView != null) {
                                        id = R.id.llBackGroup
                                        val llBackGroup = ViewBindings.findChildViewById<LinearLayout>(v, id)
                                        if (llBackGroup != null) {
                                            id = R.id.progressBar
                                            val progressBarView = ViewBindings.findChildViewById<View>(v, id)
                                            if (progressBarView != null) {
                                                // progressBar is an included layout, so it gets its
                                                // own DiyProgressBarBinding, which initViews and
                                                // showSaveError reach through progressBar.root.
                                                val progressBarBinding = DiyProgressBarBinding.bind(progressBarView)
                                                return ActivityDiyPartSaveBinding(
                                                    v as ConstraintLayout,
                                                    adContainer,
                                                    btnAction,
                                                    btnBack,
                                                    btnSaveNow,
                                                    flControl,
                                                    ivBack,
                                                    keyboardView,
                                                    llBackGroup,
                                                    progressBarBinding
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
        val resourceName = v.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun setupObservers() {
        binding!!.ivBack.setOnClickListener(clickListener)
        binding!!.btnBack.setOnClickListener(clickListener)
        binding!!.btnSaveNow.setOnClickListener(clickListener)
        binding!!.btnAction.setOnClickListener(clickListener)

        // Each LiveData gets its own handler tied to this activity's lifecycle; ErrorHandler is
        // passed as a single shared object rather than constructed with the activity.
        viewModel.saveState.observe(this, SaveResultHandler(this))
        viewModel.themeState.observe(this, ThemeHandler(this))
        viewModel.progressState.observe(this, ProgressHandler(this))
        viewModel.savedItem.observe(this, ErrorHandler)
        viewModel.status.observe(this, StatusHandler(this))
        // A back press is treated as a successful save, so it broadcasts whenever savedItem
        // already holds a value, and finishes the activity either way.
        onBackPressedDispatcher.addCallback {
            finishSaving(true)
        }
    }

    fun finishSaving(isSaveSuccess: Boolean) {
        // Both conditions must hold for the broadcast; with isSaveSuccess false or no saved item,
        // the activity simply finishes.
        if (isSaveSuccess && viewModel.savedItem.value != null) {
            val intent = Intent("action_finish_diy_event")
            // LocalBroadcastManager delivers only to receivers registered inside this app process.
            LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(intent)
        }
        finish()
    }

    fun showSaveError() {
        showToast(R.string.error_custom_theme_save)

        // The safe call makes this a no-op when binding is null; otherwise the spinner and action
        // button are hidden and the back group is shown, so the user can leave.
        binding?.apply {
            progressBar.root.isVisible = false
            btnAction.isVisible = false
            llBackGroup.visibility = View.VISIBLE
        }
    }

    /**
     * Key styling is applied on every resume, not just once in initViews.
     */
    override fun onResume() {
        super.onResume()

        // 背景边框解锁了
        if (hasKeyBorderUnlock) {
            val keyboardView = binding!!.keyboardView
            customTheme?.let { keyboardView.setKeyBorderStyle(it) }
        } else {
            binding!!.keyboardView.setDefaultButtonStyle(customTheme)
        }

        // ad
        val banner = AdPlacements.banner
        banner.show(binding!!.adContainer, this)
        banner.loadAd(this)
        InterstitialPlacements.interstitial.loadAd(this)
        RewardPlacements.reward.loadAd(this)
        NativePlacements.nativeAd.loadAd(this)
        ExitPlacements.exit.loadAd(this)
    }
}
