/*
 * Runs a multi-tab editor for building a custom keyboard theme. It holds a ViewPager2 of resource
 * pages linked to a TabLayout, a preview fragment overlay, and back, save and next controls. Pages
 * report selections through the two listener interfaces, and each callback writes into
 * DiyViewModel's customTheme, lock group and tabFinishMap before restyling the affected tab and
 * the save button. Tab indices are 0 background, 1 button, 2 sound, 3 font and 4 effect.
 * PageTracker's static state is reset in initViews and feeds every analytics report. Finishing
 * hands the assembled theme to DiyThemeCompleteActivity through DataHolder rather than intent
 * extras.
 */
package com.quaberia.diy.theme.create

import ac.NextClickEvent
import ac.OnDismissClick
import ac.OnExitClick
import ac.PageTracker
import ac.SaveClickEvent
import ac.UnsavedClickEvent
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.activity.addCallback
import androidx.activity.viewModels
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.isVisible
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.viewbinding.ViewBindings
import androidx.viewpager2.widget.ViewPager2
import base.BindingActivity
import bc.ThemeConfig
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.ikeyboard.theme.love.heart.neon.R
import com.kika.kikaguide.moduleBussiness.Lock
import com.quaberia.diy.theme.complete.DiyThemeCompleteActivity
import com.quaberia.diy.theme.receiver.DiyFinishReceiver
import com.quaberia.diy.theme.res.bg.model.BackgroundCurrentThemeItem
import com.quaberia.diy.theme.res.bg.model.DiyBgSelectItem
import com.quaberia.diy.theme.res.button.model.ButtonInfo
import com.quaberia.diy.theme.res.button.model.DiyButtonItem
import com.quaberia.diy.theme.res.effect.ButtonEffectItem
import com.quaberia.diy.theme.res.font.model.DiyFontInfoItem
import com.quaberia.diy.theme.res.sound.model.DiySoundItem
import com.bralerix.plugin.ad.AdContainerView
import com.bralerix.plugin.track.TrackSpec
import com.bralerix.ui.weiget.FakeStatusBarView
import dk.CreateThemeBinding
import ec.AiAgainDialog
import app.theme.StatusBarUtil
import jc.DiyResourceListener
import jc.DiyViewModel
import jc.TabStateController
import jc.ThemePageAdapter
import quitdialog.ExitDialogHelper
import quitdialog.QuitDialogListener
import theme.preview.ThemePreviewFragment
import mc.DiyItemSelectListener
import mk.EventReporter
import track.TrackSpecIntentHelper
import holder.DataHolder
import helper.ViewModelFactories
import navigation.ActivityStarter
import rj.ThemeInterstitialAd
import rj.ThemeNativeAd
import rj.ThemeRewardAd
import tj.DiyApplyAd
import tj.DiyEnterAd
import tj.DiyExitAd
import tj.DiyNativeAd
import tj.DiyRewardAd
import tj.DiySaveAd
import tj.DiyUnlockAd
import wq.LiveDataObserver
import clickext.setOnSingleClickListener
import zc.SoundCache

/**
 * Implements both listener interfaces, so the page fragments created by ThemePageAdapter(this,
 * this) call straight back into this activity.
 */
class CreateThemeActivity : BindingActivity<CreateThemeBinding>(), DiyItemSelectListener,
    DiyResourceListener {

    /**
     * Shared editing state (customTheme, theme, lockGroup, tabFinishMap, currentPosition,
     * hasChanges), built through the factory from ViewModelFactories.create.
     */
    private val viewModel: DiyViewModel by viewModels { ViewModelFactories.create(this) }
    /**
     * Assigned only in initViews, so onNextClicked and updateSaveButton check isInitialized and
     * return early before that.
     */
    private lateinit var pageAdapter: ThemePageAdapter
    /**
     * Created in initViews and also passed as the TabLayoutMediator strategy; the selection
     * callbacks call it null-safely when they restyle a finished or unfinished tab.
     */
    private var tabController: TabStateController? = null

    // Preview fragment shown inside flPreviewContent
    private val previewFragment = ThemePreviewFragment().apply {
        // The arguments bundle is left empty, and the same fragment instance is reused for every
        // show and hide.
        arguments = Bundle()
    }
    /**
     * Filled in initViews from the launching intent's spec and later attached to the theme handed
     * to the completion page.
     */
    private val track = TrackSpec()


    /**
     * Looks up each required child in a fixed order. Before each lookup it stores that view's id
     * in missingId, so the first null falls out of the nested ifs and the exception names exactly
     * that view. For example, a layout lacking ivPreview leaves missingId at R.id.ivPreview.
     */
    override fun inflateBinding(): CreateThemeBinding {
        val view = layoutInflater.inflate(R.layout.activity_create_theme, null, false)
        var missingId = R.id.adContainer
        val adContainer = ViewBindings.findChildViewById<AdContainerView>(view, R.id.adContainer)
        if (adContainer != null) {
            missingId = R.id.flPreviewContent
            val flPreviewContent = ViewBindings.findChildViewById<FrameLayout>(view, R.id.flPreviewContent)
            if (flPreviewContent != null) {
                missingId = R.id.ivBack
                val ivBack = ViewBindings.findChildViewById<AppCompatImageView>(view, R.id.ivBack)
                if (ivBack != null) {
                    missingId = R.id.ivPreview
                    val ivPreview = ViewBindings.findChildViewById<AppCompatImageView>(view, R.id.ivPreview)
                    if (ivPreview != null) {
                        missingId = R.id.llAction
                        val llAction = ViewBindings.findChildViewById<LinearLayoutCompat>(view, R.id.llAction)
                        if (llAction != null) {
                            missingId = R.id.llNext
                            val llNext = ViewBindings.findChildViewById<LinearLayoutCompat>(view, R.id.llNext)
                            if (llNext != null) {
                                missingId = R.id.llToolbar
                                val llToolbar = ViewBindings.findChildViewById<FrameLayout>(view, R.id.llToolbar)
                                if (llToolbar != null) {
                                    missingId = R.id.statusView
                                    // statusView is only checked for presence; it is not passed to
                                    // the binding constructor.
                                    if (ViewBindings.findChildViewById<FakeStatusBarView>(view, R.id.statusView) != null) {
                                        missingId = R.id.tabLayout
                                        val tabLayout = ViewBindings.findChildViewById<TabLayout>(view, R.id.tabLayout)
                                        if (tabLayout != null) {
                                            missingId = R.id.tvSave
                                            val tvSave = ViewBindings.findChildViewById<AppCompatTextView>(view, R.id.tvSave)
                                            if (tvSave != null) {
                                                missingId = R.id.viewPager
                                                val viewPager = ViewBindings.findChildViewById<ViewPager2>(view, R.id.viewPager)
                                                if (viewPager != null) {
                                                    // The root is cast to ConstraintLayout, and the
                                                    // argument order must match CreateThemeBinding's
                                                    // constructor.
                                                    return CreateThemeBinding(
                                                        view as ConstraintLayout, adContainer, flPreviewContent,
                                                        ivBack, ivPreview, llAction, llNext, llToolbar, tabLayout,
                                                        tvSave, viewPager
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
        // Reached only when some lookup returned null; getResourceName turns the id into a
        // readable name for the message.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    /**
     * Copies the incoming track spec, shows the enter ad, resets PageTracker, then wires the
     * adapter, pager, tabs and finish receiver in that order.
     */
    override fun initViews() {
        // An intent without a spec falls back to a fresh TrackSpec, so track always has values to
        // copy.
        val spec = TrackSpecIntentHelper.getTrackSpec(intent) ?: TrackSpec()
        TrackSpecIntentHelper.copy(track, spec)
        DiyEnterAd.show(this)
        // PageTracker is static and outlives this activity, so each field and collection is reset
        // here; otherwise an earlier session's shownTabs would block the first tab-show reports of
        // this one.
        PageTracker.selectedBackground = ""
        PageTracker.selectedButton = "button_default1"
        PageTracker.selectedEffect = "animation_default"
        PageTracker.selectedSound = "sound_off"
        PageTracker.pageName = ""
        PageTracker.testGroup = ""
        PageTracker.clickCount = 0
        PageTracker.clickedItems.clear()
        PageTracker.shownTabs.clear()
        PageTracker.changedItems.clear()
        // Set page name from track spec
        PageTracker.pageName = track.pageName
        // The test group comes from the spec's "test_group" extra and is attached to every
        // tab-show report.
        PageTracker.testGroup = track.getExtra("test_group")
        pageAdapter = ThemePageAdapter(this, this)
        // set current theme if needed
        if (intent.getBooleanExtra("user_current_theme", false)) {
            // Both title and key must be non-empty; for example, title "neon" and key "k1" give a
            // current-theme item with id "kbtheme_neon".
            if (track.title.isNotEmpty() && track.key.isNotEmpty()) {
                pageAdapter.currentThemeItem = BackgroundCurrentThemeItem("kbtheme_${track.title}", track.key)
            }
        }
        binding!!.viewPager.apply {
            adapter = pageAdapter
            registerOnPageChangeCallback(pageChangeListener)
            // Keeps one page on each side of the current one alive.
            offscreenPageLimit = 1
        }

        tabController = TabStateController(this, binding!!.tabLayout)
        // tabController was assigned just above, so the non-null assertion holds; attach runs
        // after the adapter is set, as TabLayoutMediator requires.
        TabLayoutMediator(
            binding!!.tabLayout,
            binding!!.viewPager,
            tabController!!
        ).attach()
        // LocalBroadcastManager keeps one instance per application, so onDestroy can unregister
        // through applicationContext and still reach this registration.
        LocalBroadcastManager.getInstance(this).registerReceiver(
            finishReceiver,
            IntentFilter().apply {
                addAction("action_finish_diy_event")
            })
    }

    override fun setupObservers() {
        // These observers have empty bodies; they only create lifecycle-bound subscriptions.
        viewModel.stateLiveData.observe(this, LiveDataObserver { })
        ThemeConfig.liveA.observe(this) {}
        ThemeConfig.liveB.observe(this) {}
        // The toolbar back icon passes false and the system back callback passes true, so only a
        // system back press with no changes reports OnExitClick.
        binding!!.ivBack.setOnClickListener { exitPage(false) }
        // Save always passes isSaveTab false, so it reports an unsaved event; SaveClickEvent comes
        // only from Next on the last page once every tab is done.
        binding!!.tvSave.setOnSingleClickListener { goToCompletePage(false) }
        binding!!.llNext.setOnClickListener { onNextClicked() }
        binding!!.ivPreview.setOnSingleClickListener { showPreview() }

        onBackPressedDispatcher.addCallback(this) {
            exitPage(true)
        }
    }

    /**
     * A null item falls back to ButtonInfo.getDefault(). The border style is 0 for flat, 1 for
     * normal and 2 for any other id.
     */
    override fun onButtonSelected(button: DiyButtonItem?) {
        viewModel.customTheme.isSaved = false
        val buttonInfo = button?.buttonInfo ?: ButtonInfo.getDefault()
        val borderStyle =
            when (buttonInfo?.id) {
                ButtonInfo.getFlat().id -> 0
                ButtonInfo.getNormal().id -> 1
                else -> 2
            }

        // Adjust keyBorderOpacity based on buttonInfo type change
        // When switching to old-style button → set opacity to 48
        // When switching from old-style to new-style → set opacity to 255
        val isNowOldStyle = buttonInfo?.isOldStyle == true
        // wasOldStyle reads the buttonInfo stored on customTheme before setKeyBorderStyle receives
        // the new one. Switching new to old gives opacity 48, old to new gives 255, and a
        // same-style switch keeps the current value.
        val wasOldStyle = viewModel.customTheme.buttonInfo?.isOldStyle == true
        viewModel.customTheme.keyBorderOpacity = when {
            isNowOldStyle && !wasOldStyle -> 48
            !isNowOldStyle && wasOldStyle -> 255
            else -> viewModel.customTheme.keyBorderOpacity
        }
        viewModel.customTheme.setKeyBorderStyle(borderStyle, buttonInfo)
        viewModel.theme.buttonThumbUrl = button?.thumbUrl ?: ""
        // With no button, the lock falls back to Lock(0), and the thumbnail URL above falls back
        // to an empty string.
        viewModel.lockGroup.setButtonLock(button?.lock ?: Lock(0))
        viewModel.buttonChanged.value = true
        viewModel.hasChanges = true
        viewModel.refresh()
        // Tab 1 is marked done at most once, and only for an item carrying its own buttonInfo;
        // later picking a null or default button never clears it.
        binding?.takeIf { viewModel.tabFinishMap[1] != true && button?.buttonInfo != null }
            ?.let {
                viewModel.tabFinishMap[1] = true
                tabController?.updateTab(it.tabLayout, 1, true)
                updateSaveButton()
            }
    }

    /**
     * A null effect leaves the theme untouched, but tab 4's state is still recomputed from whether
     * customTheme keeps its default effect.
     */
    override fun onEffectSelected(effect: ButtonEffectItem?) {
        effect?.let {
            viewModel.customTheme.setButtonEffect(it)
            viewModel.lockGroup.setEffectLock(it.lock ?: Lock(0))
            viewModel.effectChanged.value = true
            viewModel.hasChanges = true
            viewModel.refresh()
        }
        binding?.let {
            val finished = viewModel.tabFinishMap[4] ?: false
            val state = !viewModel.customTheme.hasDefaultButtonEffectStyle()
            // The tab is restyled only when its state actually flips, so this tab can turn back to
            // unfinished, unlike tab 1.
            if (finished != state) {
                viewModel.tabFinishMap[4] = state
                tabController?.updateTab(it.tabLayout, 4, state)
                updateSaveButton()
            }
        }
    }

    /**
     * setFont runs even for a null item, then tab 3 is marked done whenever customTheme no longer
     * has the default font style.
     */
    override fun onFontSelected(font: DiyFontInfoItem?) {
        viewModel.setFont(font, true)
        binding?.let {
            val finished = viewModel.tabFinishMap[3] ?: false
            val state = !viewModel.customTheme.hasDefaultFontStyle()
            if (finished != state) {
                viewModel.tabFinishMap[3] = state
                tabController?.updateTab(it.tabLayout, 3, state)
                updateSaveButton()
            }
        }
    }

    /**
     * Only a non-null sound updates the theme, lock and SoundCache. Tab 2 counts as done unless
     * the sound is null or is type 1 named "Sound Off", so choosing Sound Off after another sound
     * unmarks it.
     */
    override fun onSoundSelected(sound: DiySoundItem?) {
        sound?.sound?.let {
            viewModel.customTheme.setSound(it)
            viewModel.lockGroup.setSoundLock(sound.lock)
            SoundCache.getInstance().put(it)
            viewModel.hasChanges = true
            viewModel.refresh()
        }
        binding?.let {
            val finished = viewModel.tabFinishMap[2] ?: false
            val state = !(sound?.sound == null || (sound.sound.type == 1 && sound.sound.name == "Sound Off"))
            if (finished != state) {
                viewModel.tabFinishMap[2] = state
                tabController?.updateTab(it.tabLayout, 2, state)
                updateSaveButton()
            }
        }
    }

    /**
     * Passes the item's uri, download URL, preview flag and lock to setBackground, then copies the
     * three flags onto viewModel.theme.
     */
    override fun onBackgroundSelected(bgItem: DiyBgSelectItem) {
        viewModel.setBackground(
            bgItem.uri, bgItem.downloadUrl, true,
            bgItem.hasPreview, bgItem.lock
        )
        viewModel.theme.hasCustomBackground = bgItem.hasCustomBackground
        viewModel.theme.isCurrentTheme = bgItem.isCurrentTheme
        viewModel.theme.isAiTheme = bgItem.isAiTheme
        // markImageTabDone additionally requires a non-empty originalImagePath before tab 0 is
        // marked done.
        if (bgItem.hasPreview) {
            markImageTabDone()
        }
    }

    /**
     * Passes false, so closing from a page never sends the OnExitClick report.
     */
    override fun onCloseRequested() {
        exitPage(false)
    }

    /**
     * Checks the container's visibility rather than the fragment's state before delegating to
     * hidePreview.
     */
    override fun hidePreviewIfShown() {
        val previewShown = binding?.flPreviewContent?.visibility == View.VISIBLE
        if (previewShown) {
            hidePreview()
        }
    }

    override fun showAiAgainDialog() {
        // Without a generated item the dialog is not shown. The item is cached in DataHolder
        // under "generateItem" for later use.
        val diyBgItem = ThemeConfig.generateItem.value ?: return
        // The dialog receives the generated item's originalUrl under "download_url" and is shown
        // with the tag "aiAgain".
        val dialog = AiAgainDialog()
        val bundle = Bundle().apply {
            putString("download_url", diyBgItem.originalUrl)
        }
        DataHolder.put("generateItem", diyBgItem)
        dialog.arguments = bundle
        dialog.showDialog(supportFragmentManager, "aiAgain")
    }

    override fun setupStatusBar() {
        StatusBarUtil.applyDefaultStatusBar(this)
    }

    /**
     * Initialised during construction, so it already exists when initViews registers it on the
     * pager.
     */
    private val pageChangeListener = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            // Kept in the view model so onNextClicked and goToCompletePage report the position
            // currently shown.
            viewModel.currentPosition = position
            // Update tab bar selection state without changing appearance
            tabController?.let {
                val tabLayout = binding!!.tabLayout
                val tabCount = tabLayout.tabCount
                // Only tabs with a custom view are restyled; the selected index shows its
                // indicator and marks its icon selected, and every other tab hides and clears
                // them.
                for (i in 0 until tabCount) {
                    val tab = tabLayout.getTabAt(i) ?: continue
                    val customView = tab.customView ?: continue
                    val indicator = customView.findViewById<View>(R.id.indicator)
                    val iconView = customView.findViewById<AppCompatImageView>(R.id.ivCompat)
                    if (i == position) {
                        indicator?.let { it.isVisible = true }
                        iconView?.isSelected = true
                    } else {
                        indicator?.let { it.isVisible = false }
                        iconView?.isSelected = false
                    }
                }
            }
            // Update layout visibility if preview is shown (tab switched via directional buttons)
            if (binding!!.flPreviewContent.isShown && previewFragment.isAdded) {
                previewFragment.updateLayoutVisibility()
            }
            // Report each tab only once per page session
            val currentPosition = viewModel.currentPosition
            val shownTabs = PageTracker.shownTabs
            // Keys are stored as strings. Reaching page 2 reports "sound" once; returning to page
            // 2 later in the same session sends nothing. Positions other than 1 to 4 report
            // "background".
            if (!shownTabs.contains(currentPosition.toString())) {
                val spec = PageTracker.createSpec()
                spec.putExtra(
                    "tab", when (currentPosition) {
                        1 -> "button_background"
                        2 -> "sound"
                        3 -> "font"
                        4 -> "special_effect"
                        else -> "background"
                    }
                )
                spec.putExtra("test_group", PageTracker.testGroup)
                EventReporter.report("diy_theme_page", "show", spec)
                shownTabs.add(currentPosition.toString())
            }
            // Leaving page 0 tries to finish the image tab, which still depends on an image path
            // being set.
            if (position != 0) {
                // Mark image tab done when user swipes past the first page
                markImageTabDone()
            }
        }
    }

    /**
     * Unregisters the local receiver and clears ThemeConfig, which createIntent also clears before
     * each launch.
     */
    override fun onDestroy() {
        LocalBroadcastManager.getInstance(applicationContext)
            .unregisterReceiver(finishReceiver)
        ThemeConfig.clear()
        super.onDestroy()
    }

    /**
     * Intentionally empty callback from the listener interfaces.
     */
    override fun onDismissed() {
    }

    /**
     * Finishes the activity when the finish broadcast arrives, and skips the call if it is already
     * finishing.
     */
    private val finishReceiver: DiyFinishReceiver = object : DiyFinishReceiver() {
        override fun onFinish() {
            if (isFinishing) return
            finish()
        }
    }

    /**
     * Runs on every resume. It rebinds the native ad container to the current binding and asks
     * each ad placement to preload.
     */
    override fun onResume() {
        super.onResume()
        DiyNativeAd.bindContainer(binding!!.adContainer, this)
        DiyNativeAd.preload(this)
        DiyRewardAd.preload(this)
        DiyUnlockAd.preload(this)
        DiyApplyAd.preload(this)
        DiyEnterAd.preload(this)
        DiyExitAd.preload(this)
        DiySaveAd.preload(this)
        ThemeNativeAd.preload(this)
        ThemeInterstitialAd.preload(this)
        ThemeRewardAd.preload(this)
    }

    /**
     * Has three outcomes. A visible preview is only hidden. With unsaved changes, a confirmation
     * dialog opens, and its negative button reports OnDismissClick with the changed items, shows
     * the exit ad and finishes. Otherwise the page shows the exit ad and finishes straight away.
     */
    private fun exitPage(isFromBack: Boolean) {

        if (previewFragment.isVisible) {
            hidePreview()

        } else if (viewModel.hasChanges) {
            ExitDialogHelper.apply {
                setContent(getString(R.string.diy_exit_create_theme_text))
                setNegativeText(getString(R.string.diy_exit_create_theme_negative))
                // Only the negative button is given a listener here; the positive button gets text
                // and colour only.
                negativeClickListener = QuitDialogListener {
                    PageTracker.report(PageTracker.createSpec(), PageTracker.changedItems, OnDismissClick)
                    DiyExitAd.show(this@CreateThemeActivity)
                    finish()
                }
                setPositiveText(getString(R.string.diy_exit_create_theme_positive))
                setPositiveTextColor(R.color.diy_permission_positive_color)
            }.build().showDialog(supportFragmentManager, "ExitDialog")
        } else {
            if (isFromBack) {
                PageTracker.reportClick(PageTracker.createSpec(), OnExitClick)
            }
            DiyExitAd.show(this)
            finish()
        }
    }

    /**
     * commitAllowingStateLoss lets the hide go through even after state was saved; any exception
     * is printed, and the action row and container are still toggled.
     */
    fun hidePreview() {
        if (previewFragment.isVisible) {
            try {
                supportFragmentManager.beginTransaction().apply {
                    hide(previewFragment)
                    commitAllowingStateLoss()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            binding!!.llAction.isVisible = true
            binding!!.flPreviewContent.isVisible = false
        }
    }

    /**
     * Swaps the action row for the preview container first. The first call adds the fragment into
     * flPreviewContent; later calls just show it.
     */
    fun showPreview() {
        if (isFinishing) return
        binding!!.flPreviewContent.isVisible = true
        binding!!.llAction.isVisible = false
        var showImmediately = false
        try {
            supportFragmentManager.beginTransaction().let {
                when {
                    previewFragment.isAdded -> it.show(previewFragment)
                        .also { showImmediately = true }

                    else -> {
                        it.add(R.id.flPreviewContent, previewFragment)
                            .show(previewFragment)
                    }
                }.commitAllowingStateLoss()
                // Executing pending transactions lets a re-shown fragment update its layout while
                // it is already visible; after a first add, updateLayoutVisibility is not called
                // here.
                supportFragmentManager.executePendingTransactions()
                if (showImmediately) previewFragment.updateLayoutVisibility()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Fills viewModel.theme in place with the custom theme, track, both bitmaps and lock group, so
     * the object in DataHolder is the same one the view model holds.
     */
    fun goToCompletePage(isSaveTab: Boolean) {
        val completeTheme = viewModel.theme
        completeTheme.theme = viewModel.customTheme
        completeTheme.track = track
        completeTheme.imageBitmap = viewModel.imageBitmap
        completeTheme.adjustImageBitmap = viewModel.adjustImageBitmap
        completeTheme.lockGroup = viewModel.lockGroup
        val intent = Intent(this, DiyThemeCompleteActivity::class.java)
        // The theme state travels through DataHolder under "key_custom_theme" rather than
        // through intent extras.
        DataHolder.put("key_custom_theme", completeTheme)
        ActivityStarter.start(this, intent)
        // Report save or unsaved
        if (isSaveTab) {
            val position = viewModel.currentPosition
            val spec = PageTracker.createSpec()
            PageTracker.reportClick(spec, SaveClickEvent(position, spec))
        } else {
            val spec = PageTracker.createSpec()
            PageTracker.reportUnsaved(spec, UnsavedClickEvent(spec))
        }
    }

    // Mark image tab done when user has actually set a background image
    private fun markImageTabDone() {
        // One-way: once tab 0 is recorded done it is never rechecked or cleared.
        val binding = this.binding ?: return
        if (viewModel.tabFinishMap[0] == true) return
        val hasImage = !viewModel.customTheme.originalImagePath.isNullOrEmpty()
        if (hasImage) {
            viewModel.tabFinishMap[0] = true
            tabController?.updateTab(binding.tabLayout, 0, true)
            updateSaveButton()
        }
    }

    /**
     * Returns when there is no binding, no adapter or no pages. Off the last page, it reports
     * NextClickEvent and moves one page forward.
     */
    override fun onNextClicked() {
        val binding = this.binding ?: return
        if (!::pageAdapter.isInitialized) return
        if (pageAdapter.itemCount <= 0) return
        val isLast = binding.viewPager.currentItem == pageAdapter.itemCount - 1
        // With 5 pages and currentItem 4: if nextUnfinishedTab(5) returns 2, it reports Next and
        // jumps to page 2; if it returns -1, it goes to completion with isSaveTab true.
        if (isLast) {
            // last page: jump to the next unfinished tab, or finish when all are done
            val nextUndone = viewModel.nextUnfinishedTab(pageAdapter.itemCount)
            if (nextUndone != -1) {
                val position = viewModel.currentPosition
                val spec = PageTracker.createSpec()
                PageTracker.reportClick(spec, NextClickEvent(position, spec))
                // If the only unfinished tab is the current page, the report is still sent but the
                // pager stays put.
                if (nextUndone != binding.viewPager.currentItem) {
                    binding.viewPager.setCurrentItem(nextUndone)
                }
            } else {
                goToCompletePage(true)
            }
        } else {
            // next button clicked
            val position = viewModel.currentPosition
            val spec = PageTracker.createSpec()
            PageTracker.reportClick(spec, NextClickEvent(position, spec))
            val nextPage = binding.viewPager.currentItem + 1
            if (nextPage < pageAdapter.itemCount) {
                binding.viewPager.setCurrentItem(nextPage)
            }
        }
    }

    /**
     * Only changes appearance: a filled background with white text once nextUnfinishedTab returns
     * -1, an outlined one otherwise. Save stays clickable either way.
     */
    private fun updateSaveButton() {
        val binding = this.binding ?: return
        if (!::pageAdapter.isInitialized) return
        val allDone = viewModel.nextUnfinishedTab(pageAdapter.itemCount) == -1
        if (allDone) {
            binding.tvSave.setBackgroundResource(R.drawable.bg_shape_cor_12_solid_btn_first2_color)
            binding.tvSave.setTextColor(
                ResourcesCompat.getColor(resources, R.color.white, null)
            )
        } else {
            binding.tvSave.setBackgroundResource(R.drawable.bg_shape_cor_12_stroke_btn_first2_color)
            binding.tvSave.setTextColor(
                ResourcesCompat.getColor(resources, R.color.btn_first_common2_color, null)
            )
        }
    }

    companion object {
        /**
         * Builds the intent without starting it, with useCurrentTheme set to false.
         */
        @JvmStatic
        fun openPage(context: Context, spec: TrackSpec) =
            createIntent(context, spec, false)

        fun createIntent(context: Context, spec: TrackSpec, useCurrentTheme: Boolean): Intent {
            // Clears ThemeConfig before building the intent, so a new editor session starts
            // without earlier generated state.
            ThemeConfig.clear()
            val intent = Intent(context, CreateThemeActivity::class.java)
            TrackSpecIntentHelper.putTrackSpec(intent, spec)
            // Read back in initViews to decide whether the adapter gets a current-theme background
            // item.
            intent.putExtra("user_current_theme", useCurrentTheme)
            return intent
        }
    }
}
