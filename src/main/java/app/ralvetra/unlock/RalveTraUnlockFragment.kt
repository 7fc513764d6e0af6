/*
 * Shows a bottom panel that lists the keyboard, wallpaper and font parts of a pack in a
 * three-column grid, each with its own unlock state, and lets the user unlock each part and then
 * apply the pack. The four view models are scoped to the activity, so unlock and apply state live
 * there and the fragment only reflects it. State changes flow through observeData into
 * refreshPackList, which patches or builds the adapter items and swaps the unlock button for a
 * loading bar while any unlock is pending. The panel slides in through updateUnlockUi and out
 * through hideBottomPanel, which hands control back to the activity's UnlockCallback once the
 * slide ends.
 */
package app.ralvetra.unlock

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.GridLayoutManager
import com.ikeyboard.theme.love.heart.neon.R
import com.bralerix.data.model.pack.RalveTraUnlockZalleRio
import com.bralerix.data.model.pack.RalveTraUnlockItem
import com.bralerix.data.model.pack.RalveTraUnlockKeyboard
import com.bralerix.data.model.pack.RalveTraUnlockWallpaper
import com.bralerix.data.model.pack.toZalleRioResource
import com.bralerix.ui.themes.group.keyboard.KeyboardThemeViewModel
import app.ralvetra.zallerio.ZalleRioViewModel
import util.DensityUtils
import databinding.FragmentThemepackUnlockBinding
import base.BaseBindingFragment
import viewext.ClickHandler
import ralvetra.RalveTraViewModel
import ralvetra.UnlockCallback
import wallpaper.WallpaperViewModel

class RalveTraUnlockFragment :
    BaseBindingFragment<FragmentThemepackUnlockBinding>() {

    companion object {
        const val DEFAULT_INDEX = 0
    }

    /**
     * Distance in pixels that the panel travels between shown (translationY 0) and hidden
     * (translationY offsetPx). Both animator sets use it.
     */
    private val offsetPx = DensityUtils.dpToPx(255)
    /**
     * Built on first use and reused for later shows and hides. Cleared in onDestroyView.
     */
    private var showAnimator: AnimatorSet? = null
    private var hideAnimator: AnimatorSet? = null
    private val animDuration = 300L

    /**
     * activityViewModels gives instances scoped to the hosting activity, so these objects are
     * shared with it and with any other fragment of that activity that requests them.
     */
    private val ralveTraVm by activityViewModels<RalveTraViewModel>()
    private val wallpaperVm by activityViewModels<WallpaperViewModel>()

    private val keyboardVm by activityViewModels<KeyboardThemeViewModel>()
    private val zalleRioVm by activityViewModels<ZalleRioViewModel>()

    /**
     * Created with the fragment, not the view, so its items outlive a view rebuild. On a new view,
     * refreshPackList then takes the in-place update path.
     */
    private val adapter = RalveTraUnlockAdapter()



    override fun setupViews() {
        binding.rvPack.apply {
            layoutManager = GridLayoutManager(context, 3, GridLayoutManager.VERTICAL, false)
            adapter = this@RalveTraUnlockFragment.adapter

        }
        // Each unlock click starts the unlock in that part's own view model and raises the
        // matching counter in the pack view model. The resulting state change comes back through
        // observeData.
        this@RalveTraUnlockFragment.adapter.itemClickListener = object : ItemClickListener {
            override fun onKeyboardUnlockClicked(view: View) {
                getKeyboardViewModel().unlock()
                getRalveTraViewModel().increaseUnlockKeyboardTime()
            }

            override fun onWallpaperUnlockClicked(view: View) {
                getWallpaperViewModel().unlock()
                getRalveTraViewModel().increaseUnlockWallpaperTime()
            }

            override fun onFontUnlockClicked(view: View) {
                getZalleRioViewModel().unlock()
                getRalveTraViewModel().increaseUnlockFontTime()
            }
        }

        ClickHandler.setClickListener(binding.viewDismiss) {
            hideBottomPanel()
        }

        ClickHandler.setClickListener(binding.viewDismissFinish) {
            hideBottomPanel()
        }

        // Acts only when no part has an unlock in progress, so taps during loading do nothing.
        ClickHandler.setClickListener(binding.flUnlock) {
            if (!getKeyboardViewModel().hasPendingUnlock()
                && !getWallpaperViewModel().hasPendingUnlock()
                && !getZalleRioViewModel().hasPendingUnlock()
            ) {
                view?.let { it.isVisible = false }
                refreshPackList()
            }
        }

        ClickHandler.setClickListener(binding.tvFindMore) {
            hideBottomPanel()
        }

        // Applies the chosen pack, then records an apply count and a saved unlock date. The
        // applyingLiveData and downloadProgress observers show the progress of the apply.
        ClickHandler.setClickListener(binding.tvApply) {
            getRalveTraViewModel().applySelectedPack()
            getRalveTraViewModel().increaseApplyPackTime()
            getRalveTraViewModel().setSaveResidentUnlockDate()
        }

        ClickHandler.setClickListener(binding.ivArrowDown) {
            hideBottomPanel()
        }

        ClickHandler.setClickListener(binding.ivArrowDownFinish) {
            hideBottomPanel()
        }

        // Passes true so the panel slides up from offsetPx when the view is first set up.
        // updateUnlockUi reads binding directly, so this call needs the view to exist already.
        updateUnlockUi(true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onDestroyView() {
        // Cancelling a started AnimatorSet also notifies onAnimationEnd, so a hide still in
        // progress here reaches the UnlockCallback before the view goes away.
        showAnimator?.cancel()
        hideAnimator?.cancel()
        // The sets target this view's panel, so a new view builds its own.
        showAnimator = null
        hideAnimator = null
        bindingOrNull?.panel?.clearAnimation()
        super.onDestroyView()
    }

    /**
     * Ignores the request while either slide is running, so a hide cannot cut off a show, and does
     * nothing once the view is gone. The listener is attached only when the set is first built, so
     * starting the set again does not stack listeners.
     */
    fun hideBottomPanel() {
        if (hideAnimator?.isRunning == true)
            return
        if (showAnimator?.isRunning == true)
            return
        if (bindingOrNull == null)
            return
        showAnimator?.cancel()
        binding.panel.clearAnimation()
        if (hideAnimator == null) {
            hideAnimator = AnimatorSet()
            // Slides binding.panel from 0 to offsetPx over animDuration.
            hideAnimator?.play(ObjectAnimator.ofFloat(binding.panel,
                "translationY",
                0f,
                offsetPx).apply {
                duration = animDuration
            })
            hideAnimator?.addListener(object : Animator.AnimatorListener {

                override fun onAnimationRepeat(animation: Animator) {}

                // Once the panel has slid out, let the hosting activity finish the unlock flow
                override fun onAnimationEnd(animation: Animator) {
                    (activity as? UnlockCallback)?.invokeAllUnlockCallback()
                }

                override fun onAnimationCancel(animation: Animator) {}

                override fun onAnimationStart(animation: Animator) {}
            })
        }
        hideAnimator?.start()
    }

    /**
     * Returns false when there is no view. Otherwise it returns true only while unlockGroup is
     * shown, which updateUnlockUi does when no pack is unlocked yet.
     */
    fun isBottomPanelVisible(): Boolean {
        val currentBinding = bindingOrNull ?: return false
        return currentBinding.unlockGroup.visibility == View.VISIBLE
    }

    /**
     * The two groups get their visibility before the animation check, so it is updated even when a
     * running show makes the method return early. Reads binding directly, so call it only while
     * the view exists.
     */
    fun updateUnlockUi(animated: Boolean) {
        // With an unlocked pack, the lock group is shown and the list is refreshed. Without one,
        // only unlockGroup is shown.
        if (getRalveTraViewModel().getUnlockedPack() != null) {
            binding.unlockGroup.isVisible = false
            binding.lockGroup.isVisible = true
            refreshPackList()
        } else {
            binding.lockGroup.isVisible = false
            binding.unlockGroup.isVisible = true
        }
        if (animated) {
            if (showAnimator?.isRunning == true)
                return
            showAnimator?.cancel()
            // Stopping a running hide set here notifies its listeners, including onAnimationEnd,
            // and so the UnlockCallback.
            hideAnimator?.cancel()
            binding.panel.clearAnimation()
            if (showAnimator == null) {
                showAnimator = AnimatorSet()
                showAnimator?.play(ObjectAnimator.ofFloat(binding.panel,
                    "translationY",
                    offsetPx, 0F).apply {
                    duration = animDuration
                })
            }
            showAnimator?.start()
        }
    }

    /**
     * Needs both a view and an attached activity, since it touches binding and getString.
     */
    fun refreshPackList() {
        if (bindingOrNull == null) return
        if (activity == null) return
        val packType = getRalveTraViewModel().selectedType.value
        // When items already exist, each one is patched in place, and a null state from its view
        // model falls back to 1. For example, a keyboard item holding 2 while buttonStateData
        // holds null becomes 1.
        if (adapter.items.isNotEmpty()) {
            var resetUnlockStateResource = 1
            adapter.items.forEach { item ->
                when (item) {
                    is RalveTraUnlockKeyboard -> {
                        if (item.unlockState != getKeyboardViewModel().buttonStateData.value) {
                            item.unlockState =
                                getKeyboardViewModel().buttonStateData.value ?: resetUnlockStateResource
                        }
                        // Only the item whose type equals the pack view model's selectedType ends
                        // up selected.
                        item.select = packType == item.type
                        item.theme =
                            getKeyboardViewModel().detailData.value?.date
                    }
                    is RalveTraUnlockWallpaper -> {
                        if (item.unlockState != getWallpaperViewModel().unlockState.value) {
                            item.unlockState =
                                getWallpaperViewModel().unlockState.value ?: resetUnlockStateResource
                        }
                        item.select = packType == item.type
                        item.list = getWallpaperViewModel().wallpapers.value
                    }
                    is RalveTraUnlockZalleRio -> {
                        if (item.unlockState != getZalleRioViewModel().status.value) {
                            item.unlockState =
                                getZalleRioViewModel().status.value ?: resetUnlockStateResource
                        }
                        item.select = packType == item.type
                        // The font resource from the font view model wins. Only when it is null is
                        // the pack item's fontContent converted instead.
                        item.zalleRioResource =
                            getZalleRioViewModel().zalleRioResource
                                ?: getRalveTraViewModel().ralveTraItem?.fontContent?.toZalleRioResource()
                    }
                }
            }
            adapter.notifyDataSetChanged()
        } else {
            // First fill: items follow the order of unlockStates, and any type other than
            // "keyboard", "wallpaper" or "cool_font" is skipped. So unlockStates of wallpaper then
            // keyboard shows two cells in that order.
            val list = mutableListOf<RalveTraUnlockItem>()
            getRalveTraViewModel().unlockStates.forEach { unlockState ->
                when (unlockState.type) {
                    "keyboard" -> {
                        val viewModel = getKeyboardViewModel()
                        val keyboard = RalveTraUnlockKeyboard(viewModel.buttonStateData.value,
                            viewModel.detailData.value?.date)
                        keyboard.select = packType == keyboard.type
                        list.add(keyboard)
                    }
                    "wallpaper" -> {
                        val viewModel = getWallpaperViewModel()
                        val wallpaper = RalveTraUnlockWallpaper(viewModel.unlockState.value,
                            viewModel.wallpapers.value)
                        wallpaper.select = packType == wallpaper.type
                        list.add(wallpaper)
                    }
                    "cool_font" -> {
                        val viewModel = getZalleRioViewModel()
                        val zalleRio = RalveTraUnlockZalleRio(viewModel.status.value,
                            viewModel.zalleRioResource)
                        zalleRio.select = packType == zalleRio.type
                        if (zalleRio.zalleRioResource == null) {
                            zalleRio.zalleRioResource =
                                getRalveTraViewModel().ralveTraItem?.fontContent?.toZalleRioResource()
                        }
                        list.add(zalleRio)
                    }
                }
            }
            adapter.apply {
                items.clear()
                items.addAll(list)
                notifyDataSetChanged()
            }
        }
        // While any part still has an unlock pending, the unlock button is hidden and the loading
        // bar is shown with the loading text. Otherwise the button is shown and the bar hidden.
        if (getKeyboardViewModel().hasPendingUnlock()
            || getWallpaperViewModel().hasPendingUnlock()
            || getZalleRioViewModel().hasPendingUnlock()
        ) {
            binding.btnUnlock.isVisible = false
            binding.progressBar.loadingTextView.text = getString(R.string.loading)
            binding.progressBar.root.visibility = View.VISIBLE
        } else {
            binding.btnUnlock.visibility = View.VISIBLE
            binding.progressBar.root.isVisible = false
        }
    }

    fun getKeyboardViewModel(): KeyboardThemeViewModel {
        return keyboardVm
    }

    fun getWallpaperViewModel(): WallpaperViewModel {
        return wallpaperVm
    }

    fun getZalleRioViewModel(): ZalleRioViewModel {
        return zalleRioVm
    }

    fun getRalveTraViewModel(): RalveTraViewModel {
        return ralveTraVm
    }

    override fun inflateBinding(
        inflater: LayoutInflater,
        container: ViewGroup?,
    ): FragmentThemepackUnlockBinding {
        return FragmentThemepackUnlockBinding.inflate(inflater, container, false)
    }

    /**
     * All observers use viewLifecycleOwner, so they stop with the view and are added again for
     * each new view.
     */
    override fun observeData() {
        // A change to any one part's unlock state refreshes every item in the list, not just that
        // part.
        getKeyboardViewModel().buttonStateData.observe(viewLifecycleOwner) { unlockState ->
            refreshPackList()
        }

        getWallpaperViewModel().unlockState.observe(viewLifecycleOwner) { unlockState ->
            refreshPackList()
        }

        getZalleRioViewModel().status.observe(viewLifecycleOwner) { unlockState ->
            refreshPackList()
        }

        // When applying ends, the apply button returns and the progress bar is reset to 0 so the
        // next apply starts empty.
        getRalveTraViewModel().applyingLiveData.observe(viewLifecycleOwner) { applying ->
            if (!applying) {
                binding.tvApply.isVisible = true
                binding.applyProgressBar.root.isVisible = false
                binding.applyProgressBar.downloadProgressBar.progress = 0
            } else {
                binding.tvApply.isVisible = false
                binding.applyProgressBar.root.isVisible = true
            }
        }

        getRalveTraViewModel().downloadProgress.observe(viewLifecycleOwner) { progress ->
            binding.applyProgressBar.downloadProgressBar.progress = progress
        }
    }
}
