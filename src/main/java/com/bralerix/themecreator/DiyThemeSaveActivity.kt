/*
 * Shows a finished DIY keyboard theme in a live preview and lets the user unlock it with a
 * rewarded ad, apply it, or close the page. onCreate binds the views, sets the preview key
 * margins, subscribes one observer to each view-model LiveData, launches the init task and starts
 * the page's ads. The unlock path runs from onUnlockClicked to either showing the reward ad at
 * once or loading it with a pending flag and an optional wait job; adListener later clears that
 * pending state or unlocks the theme on reward. Applying goes through the keyboard setup screen
 * first whenever setup is still required.
 */
package com.bralerix.themecreator

import ad.AdListener
import adpreload.PreloadAd
import adunit.CloseInterstitialAd
import adunit.EnterInterstitialAd
import adunit.PreloadInterstitialAd
import adunit.SaveNativeAd
import adunit.UnlockRewardAd
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.Space
import android.widget.TextView
import androidx.activity.addCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBindings
import adcache.HomeViewModel
import app.galvedex.GalvedexRewardManager
import app.theme.holder.PreviewSwitchClickListener
import base.BindingActivity
import com.android.inputmethod.latin.setup.SetupKeyboardActivity
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.ikeyboard.theme.love.heart.neon.R
import com.bralerix.plugin.manager.App
import com.bralerix.ui.tryout.TryoutKeyboardActivity
import com.bralerix.widget.RoundFrameLayout
import databinding.DiyThemeSaveBinding
import databinding.PreviewKeyboardBinding
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import app.theme.holder.ThemePreviewHolder
import result.DoneCallbacks
import resultlaunch.ResultLauncherHelper as LauncherHelper
import savepage.LoadingStateObserver
import savepage.PreviewBlurObserver
import savepage.PreviewFunctionKeysObserver
import savepage.PreviewIconsObserver
import savepage.PreviewKeyTagsObserver
import savepage.PreviewMaterialObserver
import savepage.PreviewOpacityObserver
import savepage.PreviewPopupObserver
import savepage.PreviewSeekBarsObserver
import savepage.PreviewSoundObserver
import savepage.PreviewTextColorObserver
import savepage.PreviewTextsObserver
import savepage.SavePageInitTask
import savepage.SaveStatusObserver
import setup.KeyboardSetup
import analytics.ReportParams as StatsParams
import analytics.Reporter as StatsReporter
import app.theme.StatusBarUtil
import theme.ThemeManager
import themesave.DiyThemeSaveViewModel
import themesave.DiyThemeSaveViewModelFactory
import themesave.SaveStatus
import tryoutcheck.TryoutChecker

class DiyThemeSaveActivity : BindingActivity<DiyThemeSaveBinding>(),
    View.OnClickListener,
    ThemePreviewHolder.PreviewHolderListener {

    /**
     * Assigned in onCreate and read from then on; the setter is private, so other code can read
     * the holder but cannot replace it.
     */
    lateinit var mPreviewHolder: ThemePreviewHolder
        private set

    /**
     * The factory is given the launching intent, so the view model builds its state from that
     * intent's extras.
     */
    val viewModel: DiyThemeSaveViewModel by viewModels { DiyThemeSaveViewModelFactory(intent) }

    /**
     * Holds the timeout task started by onUnlockClicked. It is cancelled when the ad loads while a
     * purchase is pending, and it is checked so that only one wait task is active at a time.
     */
    private var purchaseJob: Job? = null
    /**
     * Must be registered while the activity is being constructed, because result launchers cannot
     * be registered once the activity is started.
     */
    val resultLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult(), DoneCallbacks(this, 17))

    /**
     * Receives the result of the keyboard setup screen that the apply button opens when setup is
     * still required.
     */
    private val setupLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult(), SetupResultCallback(this, 21))

    /**
     * Registered with UnlockRewardAd in onCreate and removed in onDestroy. purchasePending is true
     * only while a tap on unlock is waiting for the ad to finish loading.
     */
    private val adListener = object : AdListener() {
        var purchasePending = false
        override fun onAdRewarded(oid: String) {
            super.onAdRewarded(oid)
            // Earning the reward is the only place on this page that unlocks the theme.
            viewModel.unlockTheme()
        }

        override fun onAdLoaded(oid: String) {
            // A load that no user tap is waiting for changes nothing here. A pending load cancels
            // the wait task first, so the task cannot act on an ad that has already arrived, and
            // then redraws the unlock buttons.
            if (purchasePending) {
                purchaseJob?.cancel()
                refreshAdViews()
                purchasePending = false
            }
        }
    }

    override fun setupStatusBar() {
        StatusBarUtil.applyDefaultStatusBar(this)
    }

    // Inflates the page and binds every required view, failing on the first one that is missing.
    override fun inflateBinding(): DiyThemeSaveBinding {
        val root = layoutInflater.inflate(R.layout.activity_diy_theme_save, null, false)
        // Throws with the resource name of the first missing id, so a changed layout fails at once
        // on inflation instead of later on a null view.
        fun <T : View> findRequired(id: Int): T = ViewBindings.findChildViewById<T>(root, id)
            ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(id))

        val adContainer = findRequired<FrameLayout>(R.id.ad_container)
        val bgAdView = findRequired<View>(R.id.bgAdView)
        val fabKeyboardPreviewSwitch = findRequired<FloatingActionButton>(R.id.fab_keyboard_preview_switch)
        val ivDiyThemeSaveClose = findRequired<AppCompatImageView>(R.id.iv_diy_theme_save_close)
        val loadingIV = findRequired<ProgressBar>(R.id.loadingIV)
        // Looked up only to check that it exists; the binding does not keep it.
        findRequired<NestedScrollView>(R.id.sv_content_container)
        val themePreview = bindThemePreview(findRequired<View>(R.id.theme_preview))
        val themePreviewLayout = findRequired<RoundFrameLayout>(R.id.theme_preview_layout)
        val tvAdUnlock = findRequired<AppCompatTextView>(R.id.tvAdUnlock)
        val tvDiyThemeSaveApply = findRequired<AppCompatTextView>(R.id.tv_diy_theme_save_apply)
        val viewActionDivider = findRequired<View>(R.id.view_action_divider)
        return DiyThemeSaveBinding(
            root as ConstraintLayout,
            adContainer,
            bgAdView,
            fabKeyboardPreviewSwitch,
            ivDiyThemeSaveClose,
            loadingIV,
            themePreview,
            themePreviewLayout,
            tvAdUnlock,
            tvDiyThemeSaveApply,
            viewActionDivider
        )
    }

    /**
     * Checks every view the keyboard preview layout needs. Only the root, containers, dividers and
     * popup views are passed on to PreviewKeyboardBinding; every other lookup serves only to fail
     * early if its view is missing.
     */
    private fun bindThemePreview(view: View): PreviewKeyboardBinding {
        fun <T : View> findRequired(id: Int): T = ViewBindings.findChildViewById<T>(view, id)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))

        val addition = findRequired<FrameLayout>(R.id.addition)
        findRequired<ImageView>(R.id.background)
        findRequired<ImageView>(R.id.button_effect_hide_keyboard)
        val divider1 = findRequired<View>(R.id.divider_1)
        val divider2 = findRequired<View>(R.id.divider_2)
        listOf(R.id.function3, R.id.function4, R.id.function5, R.id.function6)
            .forEach { findRequired<TextView>(it) }
        listOf(R.id.gesture_line, R.id.icon1, R.id.icon4, R.id.icon5, R.id.icon6, R.id.icon8, R.id.icon9)
            .forEach { findRequired<ImageView>(it) }
        val iconContainer4 = findRequired<FrameLayout>(R.id.icon_container4)
        val iconContainer5 = findRequired<FrameLayout>(R.id.icon_container5)
        val iconContainer6 = findRequired<FrameLayout>(R.id.icon_container6)
        val iconContainer8 = findRequired<FrameLayout>(R.id.icon_container8)
        val keyTagContainer1 = findRequired<FrameLayout>(R.id.key_tag_container1)
        val keyTagContainer10 = findRequired<FrameLayout>(R.id.key_tag_container10)
        val keyTagContainer2 = findRequired<FrameLayout>(R.id.key_tag_container2)
        val keyTagContainer3 = findRequired<FrameLayout>(R.id.key_tag_container3)
        val keyTagContainer4 = findRequired<FrameLayout>(R.id.key_tag_container4)
        val keyTagContainer5 = findRequired<FrameLayout>(R.id.key_tag_container5)
        val keyTagContainer6 = findRequired<FrameLayout>(R.id.key_tag_container6)
        val keyTagContainer7 = findRequired<FrameLayout>(R.id.key_tag_container7)
        val keyTagContainer8 = findRequired<FrameLayout>(R.id.key_tag_container8)
        val keyTagContainer9 = findRequired<FrameLayout>(R.id.key_tag_container9)
        listOf(R.id.layout_blur, R.id.layout_button_animator, R.id.layout_button_effect)
            .forEach { findRequired<RelativeLayout>(it) }
        findRequired<LinearLayout>(R.id.layout_function)
        listOf(R.id.layout_opacity, R.id.layout_sound, R.id.layout_text_color)
            .forEach { findRequired<RelativeLayout>(it) }
        val popup = findRequired<FrameLayout>(R.id.popup)
        val popupContent = findRequired<FrameLayout>(R.id.popup_content)
        findRequired<LinearLayout>(R.id.preview_keyboard_1)
        // The cast requires the preview root to be a LinearLayout; any other type throws
        // ClassCastException.
        val previewRoot = view as LinearLayout
        findRequired<AppCompatSeekBar>(R.id.seek_bar_blur)
        findRequired<ImageView>(R.id.seek_bar_blur_hide_keyboard)
        findRequired<AppCompatImageView>(R.id.seek_bar_blur_icon)
        findRequired<AppCompatSeekBar>(R.id.seek_bar_opacity)
        findRequired<Space>(R.id.seek_bar_opacity_cover)
        findRequired<ImageView>(R.id.seek_bar_opacity_hide_keyboard)
        findRequired<AppCompatImageView>(R.id.seek_bar_opacity_icon)
        findRequired<AppCompatSeekBar>(R.id.seek_bar_sound)
        findRequired<ImageView>(R.id.seek_bar_sound_hide_keyboard)
        findRequired<AppCompatImageView>(R.id.seek_bar_sound_icon)
        findRequired<AppCompatSeekBar>(R.id.seek_bar_text_color)
        findRequired<ImageView>(R.id.seek_bar_text_color_hide_keyboard)
        findRequired<AppCompatImageView>(R.id.seek_bar_text_color_icon)
        listOf(
            R.id.tag1, R.id.tag10, R.id.tag2, R.id.tag3, R.id.tag4,
            R.id.tag5, R.id.tag6, R.id.tag7, R.id.tag8, R.id.tag9,
            R.id.tv1, R.id.tv10, R.id.tv11, R.id.tv12, R.id.tv13, R.id.tv14,
            R.id.tv15, R.id.tv16, R.id.tv17, R.id.tv18, R.id.tv19,
            R.id.tv2, R.id.tv20, R.id.tv21, R.id.tv22, R.id.tv23, R.id.tv24,
            R.id.tv25, R.id.tv26, R.id.tv27,
            R.id.tv3, R.id.tv4, R.id.tv5, R.id.tv6, R.id.tv7, R.id.tv8, R.id.tv9
        ).forEach { findRequired<TextView>(it) }
        findRequired<RelativeLayout>(R.id.view_theme_preview)
        return PreviewKeyboardBinding(
            previewRoot,
            addition,
            divider1,
            divider2,
            iconContainer4,
            iconContainer5,
            iconContainer6,
            iconContainer8,
            keyTagContainer1,
            keyTagContainer10,
            keyTagContainer2,
            keyTagContainer3,
            keyTagContainer4,
            keyTagContainer5,
            keyTagContainer6,
            keyTagContainer7,
            keyTagContainer8,
            keyTagContainer9,
            popup,
            popupContent
        )
    }

    override fun getPageName(): String = "DiyThemeSaveActivity"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding.ivDiyThemeSaveClose.setOnClickListener(this)
        binding.bgAdView.setOnClickListener(this)
        binding.tvAdUnlock.setOnClickListener(this)
        binding.tvDiyThemeSaveApply.setOnClickListener(this)
        binding.themePreviewLayout.setOnClickListener(this)

        // Must come before anything below that reads mPreviewHolder, since reading a lateinit
        // property before it is assigned throws.
        mPreviewHolder = ThemePreviewHolder(
            binding.themePreview.root,
            binding.fabKeyboardPreviewSwitch,
            this,
            PreviewSwitchClickListener(this, 11)
        )
        // Hides the options panel, so this page shows the keyboard preview without its editing
        // controls.
        mPreviewHolder.optionsBinding.root.visibility = View.GONE
        mPreviewHolder.blurAnimator.collapse()
        mPreviewHolder.opacityAnimator.collapse()
        mPreviewHolder.soundAnimator.expand()
        mPreviewHolder.textColorAnimator.expand()
        // One margin value spaces every key. For example, with margin = 4px, normal keys get 4px
        // on each side, while edge keys get 8px on their outer side only.
        val margin =
            resources.getDimensionPixelSize(R.dimen.custom_keyboard_key_margin)

        mPreviewHolder.keys.forEach { key ->
            (key.layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
                leftMargin = margin
                rightMargin = margin
            }
            // Assigning the same params back calls setLayoutParams, which requests a new layout.
            // Without it, the margins changed in place above might not be applied.
            key.layoutParams = key.layoutParams
        }
        mPreviewHolder.functionKeys.forEach { key ->
            key.setBackgroundColor(Color.TRANSPARENT)
            (key.layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
                leftMargin = margin
                rightMargin = margin
            }
            key.layoutParams = key.layoutParams
        }
        mPreviewHolder.space.apply {
            (layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
                leftMargin = margin
                rightMargin = margin
            }
            layoutParams = layoutParams
        }
        mPreviewHolder.leftKeys.forEach { key ->
            key.setBackgroundColor(Color.TRANSPARENT)
            (key.layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
                // Left-column keys change only their left margin, to twice the normal value, and
                // keep whatever right margin the layout gave them; the right and bottom rows below
                // do the same on their own outer edge.
                leftMargin = margin * 2
            }
            key.layoutParams = key.layoutParams
        }
        mPreviewHolder.rightKeys.forEach { key ->
            key.setBackgroundColor(Color.TRANSPARENT)
            (key.layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
                rightMargin = margin * 2
            }
            key.layoutParams = key.layoutParams
        }
        mPreviewHolder.bottomKeys.forEach { key ->
            key.setBackgroundColor(Color.TRANSPARENT)
            (key.layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
                bottomMargin = margin * 2
            }
            key.layoutParams = key.layoutParams
        }

        // Each preview aspect has its own observer, all tied to this activity's lifecycle, so
        // updates stop when the page is destroyed. LoadingStateObserver is passed as an object and
        // is not given the activity.
        viewModel.loadingState.observe(this, Observer(LoadingStateObserver))
        viewModel.saveStatus.observe(this, Observer(SaveStatusObserver(this)))
        viewModel.previewOpacity.observe(this, Observer(PreviewOpacityObserver(this)))
        viewModel.previewBlur.observe(this, Observer(PreviewBlurObserver(this)))
        viewModel.previewSound.observe(this, Observer(PreviewSoundObserver(this)))
        viewModel.previewTextColor.observe(this, Observer(PreviewTextColorObserver(this)))
        viewModel.previewFunctionKeys.observe(this, Observer(PreviewFunctionKeysObserver(this)))
        viewModel.previewKeyTags.observe(this, Observer(PreviewKeyTagsObserver(this)))
        viewModel.previewTexts.observe(this, Observer(PreviewTextsObserver(this)))
        viewModel.previewPopup.observe(this, Observer(PreviewPopupObserver(this)))
        viewModel.previewIcons.observe(this, Observer(PreviewIconsObserver(this)))
        viewModel.previewSeekBars.observe(this, Observer(PreviewSeekBarsObserver(this)))
        viewModel.previewMaterial.observe(this, Observer(PreviewMaterialObserver(this)))
        // Starts the page's init task in lifecycleScope, which cancels it when the activity is
        // destroyed.
        lifecycleScope.launch(block = SavePageInitTask())
        SaveNativeAd.showAd(binding.adContainer, this)
        EnterInterstitialAd.showAd(this)
        // The listener is added before loadAd is called, so it is already in place for the load
        // callback this call can trigger.
        UnlockRewardAd.addListener(adListener)
        UnlockRewardAd.loadAd(this, null)
        StatsReporter.report("diy_finish_page", "show", StatsParams.create(App.getContext()))
        // Routes back presses through onCloseRequested, so going back shows the close interstitial
        // just as the close button does.
        onBackPressedDispatcher.addCallback(this) {
            onCloseRequested()
        }
    }

    override fun onDestroy() {
        // Removes the listener added in onCreate, so the ad unit stops calling back into this
        // activity once it is destroyed.
        UnlockRewardAd.removeListener(adListener)
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // Loads ads again on every resume, so the close interstitial is ready by the time
        // onCloseRequested shows it.
        CloseInterstitialAd.loadAd(this)
        PreloadInterstitialAd.loadAd(this)
        PreloadAd.loadAd(this)
    }

    override fun onClick(v: View?) {
        // A null view is ignored. The ad background, the unlock text and the preview area all run
        // the same unlock path.
        when (v?.id) {
            null -> {}
            R.id.bgAdView, R.id.tvAdUnlock -> onUnlockClicked()
            R.id.theme_preview_layout -> onUnlockClicked()
            R.id.iv_diy_theme_save_close -> onCloseRequested()
            R.id.tv_diy_theme_save_apply -> {
                // When the keyboard still needs setting up, the theme is not applied here; the
                // setup screen is opened instead, and its result goes to setupLauncher.
                if (KeyboardSetup.isSetupRequired(this)) {
                    // The bundle's initial capacity of 5 matches the five string extras put into
                    // it.
                    val bundle = Bundle(5).apply {
                        putString("name", "diy")
                        putString("key", "diy")
                        putString("source", "diy")
                        putString("type", "diy")
                        putString("activate_source", "other")
                    }
                    val intent = Intent(this, SetupKeyboardActivity::class.java)
                    intent.putExtra("extra_bundle", bundle)
                    LauncherHelper.launch(setupLauncher, intent)
                } else {
                    onApplyClicked()
                }
            }
            else -> {}
        }
    }

    /**
     * Applies the theme and raises applyRequested only when the view model has a theme; the apply
     * click is reported either way.
     */
    fun onApplyClicked() {
        viewModel.diyTheme?.let {
            ThemeManager.Holder.INSTANCE.applyTheme(it)
            viewModel.applyRequested.value = true
        }
        StatsReporter.report("diy_finish_page", "apply_click", StatsParams.create(App.getContext()))
    }

    private fun onUnlockClicked() {
        // Unlocking works only while the save status is PURCHASE; in any other status a tap does
        // nothing and nothing is reported.
        if (viewModel.saveStatus.value != SaveStatus.PURCHASE) {
            return
        }
        if (UnlockRewardAd.isAdReady()) {
            // Clears any earlier pending flag, so a load that finishes after the ad is shown does
            // not redraw the buttons.
            adListener.purchasePending = false
            UnlockRewardAd.showAd(this)
        } else {
            // Load the unlock ad and show the loading state until it arrives.
            adListener.purchasePending = true
            UnlockRewardAd.loadAd(this, null)
            refreshAdViews()
            // The wait task is started only when the timeout is enabled and no earlier task is
            // still active, so repeated taps while loading share one timeout.
            if (GalvedexRewardManager.isTimeoutEnabled() &&
                purchaseJob?.isActive != true
            ) {
                purchaseJob = lifecycleScope.launch(block = UnlockAdWaitTask(this))
            }
        }
        // Reached after either branch, so every tap made in the PURCHASE status is reported.
        StatsReporter.report("diy_finish_page", "unlock_click", StatsParams.create(App.getContext()))
    }

    private fun refreshAdViews() {
        // Skips view updates once the activity is finishing.
        if (isFinishing) return
        val oid = UnlockRewardAd.oid
        val ad = HomeViewModel.getAd(oid)
        // The shared ad cache entry for the unlock ad's oid decides what is shown: a spinner over
        // the ad background while loading, otherwise the unlock text. A missing entry counts as
        // not loading.
        if (ad?.isLoading(null) == true) {
            binding.tvAdUnlock.isVisible = false
            binding.bgAdView.isVisible = true
            binding.loadingIV.isVisible = true
        } else {
            showAdUnlockViews()
        }
    }

    private fun showAdUnlockViews() {
        binding.loadingIV.isVisible = false
        binding.bgAdView.isVisible = true
        binding.tvAdUnlock.isVisible = true
    }

    /**
     * Both branches end by showing the close interstitial and finishing, because
     * navigateAfterSave(false) takes its failure branch.
     */
    private fun onCloseRequested() {
        if (viewModel.customTheme?.isSaved == true) {
            navigateAfterSave(success = false)
        } else {
            CloseInterstitialAd.showAd(this)
            finish()
        }
    }

    /**
     * With success false, the close interstitial is shown before the activity finishes. With
     * success true, the tryout screen is opened only when TryoutChecker approves it, and the
     * activity finishes in every case.
     */
    private fun navigateAfterSave(success: Boolean) {
        if (!success) {
            CloseInterstitialAd.showAd(this)
            finish()
            return
        }
        // A missing theme, key or timestamp becomes an empty string, so TryoutChecker always gets
        // non-null arguments.
        val key = viewModel.diyTheme?.key.orEmpty()
        val timestamp = viewModel.diyTheme?.customTheme?.timeStamp?.toString().orEmpty()
        if (!TryoutChecker.shouldShowTryout(this, "diy", key, timestamp)) {
            finish()
            return
        }
        val theme = viewModel.diyTheme
        // The tryout screen is started before finish(), so it opens as this page closes.
        startActivity(TryoutKeyboardActivity.newIntent(this, "diy", theme, null))
        finish()
    }

    override fun onBackPressed() {
        // For a theme that has been saved, backing out clears applyRequested before the back event
        // passes on to the superclass.
        if (viewModel.customTheme?.isSaved == true) {
            viewModel.applyRequested.value = false
        }
        super.onBackPressed()
    }

    // Preview edits are not handled on this page.
    override fun onProgressChanged(progress: Float, fromUser: Boolean) {}

    override fun onOptionSelected(option: Int) {}

    override fun onPreviewSwitched() {}

    override fun onValueSelected(value: Int) {}
}
