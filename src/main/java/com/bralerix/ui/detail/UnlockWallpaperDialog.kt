/*
 * Shows a bottom sheet that asks the user to confirm unlocking a wallpaper. newInstance packs the
 * wallpaper and a navigation-bar flag into the arguments. loadArguments then hands the wallpaper
 * to the activity-scoped UnlockViewModel, and onDestroy clears it again. The view model's loading
 * and success values decide which controls are visible and which texts they show. On dismiss, the
 * navigation bar is hidden again if the flag was set.
 */
package com.bralerix.ui.detail

import android.content.DialogInterface
import android.content.res.Resources
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import ads.AdManager
import base.BaseBindBottomSheetDialogFragment
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import com.ikeyboard.theme.love.heart.neon.R
import com.bralerix.data.model.wallpaper.Wallpaper
import databinding.DialogUnlockConfirmBinding
import unlock.UnlockViewModel

class UnlockWallpaperDialog : BaseBindBottomSheetDialogFragment<DialogUnlockConfirmBinding>() {

    /**
     * Scoped to the activity, so the wallpaper stored here is seen by anything else in that
     * activity using this view model.
     */
    private val viewModel: UnlockViewModel by activityViewModels()

    override fun getTheme(): Int {
        return R.style.ColorNavigationBarBottomSheet
    }

    override fun createBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): DialogUnlockConfirmBinding {
        return DialogUnlockConfirmBinding.inflate(inflater, container, false)
    }

    override fun setupObservers() {
        AdManager.nativeAd.show(binding.adContainer, requireActivity())

        // True hides the unlock row and shows the progress bar, and false does the reverse, so
        // exactly one of the two is visible.
        viewModel.loading.observe(viewLifecycleOwner) { loading ->
            binding.llUnlock.isVisible = !loading
            binding.loadingBar.isVisible = loading
        }

        // On success the finish icon hides and the texts switch to apply and the success message;
        // otherwise the icon shows with the ok and watch-ad hint strings.
        viewModel.success.observe(viewLifecycleOwner) { success ->
            if (success){
                binding.ivStep1Finish.isVisible = false
                binding.step1.text = getString(R.string.apply)
                binding.tvThemeName.text = getString(R.string.unlock_wallpaper_success)
            } else {
                binding.ivStep1Finish.isVisible = true
                binding.step1.text = getString(R.string.ok)
                binding.tvThemeName.text = getString(R.string.unlock_watch_ad_hint_text)
            }
        }

        binding.llUnlock.setOnClickListener(UnlockClickListener(this, 8))
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cleared so the activity-scoped view model keeps no wallpaper once this dialog is gone.
        viewModel.wallpaper = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The sheet container is the view's parent; if the cast or lookup throws, the exception is
        // ignored and the default background and height stay.
        try {
            (view.parent as View).setBackgroundColor(Color.TRANSPARENT)
            val bottomSheetBehavior: BottomSheetBehavior<View> =
                BottomSheetBehavior.from(view.parent as View)
            // A peek height equal to the full screen height makes the sheet open fully expanded.
            bottomSheetBehavior.setPeekHeight(Resources.getSystem().displayMetrics.heightPixels)
        } catch (e: Exception) {
        }
    }

    override fun loadArguments() {
        viewModel.wallpaper = arguments?.getParcelable("extra_wallpaper")
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        arguments?.let {
            // Defaults to false, so without the flag the bars are left untouched.
            val hideNavigationState = it.getBoolean("extra_hide_nav_bar", false)
            if (hideNavigationState){
                ImmersionBar.with(this)
                    .hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR)
                    .init()
            }
        }
    }

    companion object {
        fun newInstance(wallpaper: Wallpaper?, hideNavigationState: Boolean): UnlockWallpaperDialog {
            val args = Bundle()
            args.putParcelable("extra_wallpaper", wallpaper)
            args.putBoolean("extra_hide_nav_bar", hideNavigationState)
            val dialog = UnlockWallpaperDialog()
            dialog.arguments = args

            return dialog
        }
    }
}
