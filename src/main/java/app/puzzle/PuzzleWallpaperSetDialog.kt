/*
 * Presents a dialog of wallpaper targets for the image whose Uri arrives in the arguments under
 * KEY_WALLPAPER_URI, hands the chosen target to WallpaperSetViewModel and reacts to its three
 * LiveData streams. setupViews decides which target buttons exist and collects them in
 * clickableViews, and observeViewModel then wires clicks and observers over that same list, so
 * setupViews has to run first. While a request is applying, the buttons are hidden and a progress
 * bar shows. Success dismisses the dialog, shows a toast and publishes the target as a fragment
 * result; failure shows a toast and brings the buttons back.
 */
package app.puzzle

import android.app.WallpaperManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.Toast
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import androidx.viewbinding.ViewBinding
import androidx.viewbinding.ViewBindings
import app.ad.AdLoaders
import app.base.BaseBindingDialogFragment
import app.databinding.DialogPuzzleWallpaperSetBinding
import common.LiveDataObserver
import app.util.getParcelableCompat
import com.ikeyboard.theme.love.heart.neon.R
import com.bralerix.plugin.ad.AdCoverManager

class PuzzleWallpaperSetDialog : BaseBindingDialogFragment(),
    View.OnClickListener {
    private val viewModel by viewModels<WallpaperSetViewModel>()
    /**
     * Target buttons this device offers; filled by setupViews and reused for click listeners and
     * for hiding or showing them during an apply.
     */
    private val clickableViews = arrayListOf<View>()
    /**
     * Read from the arguments in observeViewModel; it stays null when no Uri was passed and is
     * handed to the view model unchanged.
     */
    private var wallpaperUri: Uri? = null

    override fun setupViews() {
        // API 24 (N) and up gets all three buttons; below it only setAsWallpaperTV is collected,
        // so the lock screen and both buttons get no visibility change or listener here.
        when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.N -> {
                clickableViews.add((binding!! as DialogPuzzleWallpaperSetBinding).setAsWallpaperTV)
                clickableViews.add((binding!! as DialogPuzzleWallpaperSetBinding).setAsLockscreenTV)
                clickableViews.add((binding!! as DialogPuzzleWallpaperSetBinding).setAsBothTV)
            }
            else -> {
                clickableViews.add((binding!! as DialogPuzzleWallpaperSetBinding).setAsWallpaperTV)
            }
        }
        clickableViews.forEach {
            it.isVisible = true
        }

        AdLoaders.nativeAdLoader.showNative(
            (binding!! as DialogPuzzleWallpaperSetBinding).adContainer,
            requireActivity()
        )
    }

    override fun observeViewModel() {
        wallpaperUri = arguments?.getParcelableCompat(KEY_WALLPAPER_URI, Uri::class.java)
        // Listeners go only to views collected by setupViews; if the list is still empty, no
        // button reacts.
        clickableViews.forEach {
            it.setOnClickListener(this)
        }
        // isInvisible keeps each button's space in the layout while the progress bar shows, so the
        // dialog keeps its size.
        viewModel.applyingLiveData.observe(viewLifecycleOwner) { applying ->
            clickableViews.forEach {
                it.isInvisible = applying
            }
            (binding!! as DialogPuzzleWallpaperSetBinding).progressBar.isVisible = applying
        }
        // The value is a target code: 1 becomes "wallpaper", 2 becomes "screenlock" and any other
        // value becomes "both", and that string is sent under RESULT_KEY to listeners of REQ_KEY.
        viewModel.onApplySuccessLiveData.observe(viewLifecycleOwner, LiveDataObserver<Int> {
            // dismissAllowingStateLoss does not throw if the fragment's state was already saved.
            dismissAllowingStateLoss()
            Toast.makeText(
                requireContext().applicationContext,
                R.string.wallpaper_set_success_msg,
                Toast.LENGTH_SHORT
            ).show()
            val target = when (it) {
                1 -> "wallpaper"
                2 -> "screenlock"
                else -> "both"
            }
            setFragmentResult(REQ_KEY, bundleOf(
                RESULT_KEY to target
            ))
        })
        viewModel.onApplyErrorLiveData.observe(viewLifecycleOwner, LiveDataObserver<Unit> {
            Toast.makeText(
                requireContext().applicationContext,
                R.string.wallpaper_set_error_msg,
                Toast.LENGTH_SHORT
            ).show()
            // Restores the buttons and hides the progress bar here as well as in the
            // applyingLiveData observer.
            clickableViews.forEach {
                it.isVisible = true
            }
            (binding!! as DialogPuzzleWallpaperSetBinding).progressBar.isVisible = false
        })
        // Paired with onRemoveObserver in onDestroyView.
        AdCoverManager.onAddObserver()
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.setAsWallpaperTV -> {
                val context = requireContext().applicationContext
                // On API 24 and up FLAG_SYSTEM limits the change to the home screen; below it null
                // is passed, the same as for setAsBothTV.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    viewModel.setWallpaper(context, wallpaperUri, WallpaperManager.FLAG_SYSTEM)
                } else {
                    viewModel.setWallpaper(context, wallpaperUri, null)
                }
            }
            R.id.setAsLockscreenTV -> {
                val context = requireContext().applicationContext
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // FLAG_LOCK limits the change to the lock screen.
                    viewModel.setWallpaper(context, wallpaperUri, WallpaperManager.FLAG_LOCK)
                } else {
                    viewModel.setWallpaper(context, wallpaperUri, null)
                }
            }
            R.id.setAsBothTV -> {
                val context = requireContext().applicationContext
                // A null flag is passed on every API level for this choice.
                viewModel.setWallpaper(context, wallpaperUri, null)
            }
        }
    }

    override fun createBinding(
        inflater: LayoutInflater,
        parent: ViewGroup?
    ): ViewBinding {
        // Binds the layout by hand: each required view is looked up in turn and the binding is
        // built only when all of them are found.
        val view = inflater.inflate(R.layout.dialog_puzzle_wallpaper_set, parent, false)
        // Id of the view that is checked next, reported if it is missing
        var missingId = R.id.adContainer
        val adContainer = ViewBindings.findChildViewById<CardView>(view, R.id.adContainer)
        if (adContainer != null) {
            missingId = R.id.cardContent
            // cardContent must exist but is not kept in the binding.
            if (ViewBindings.findChildViewById<CardView>(view, R.id.cardContent) != null) {
                missingId = R.id.progressBar
                val progressBar = ViewBindings.findChildViewById<ProgressBar>(view, R.id.progressBar)
                if (progressBar != null) {
                    missingId = R.id.setAsBothTV
                    val setAsBothTV = ViewBindings.findChildViewById<AppCompatTextView>(view, R.id.setAsBothTV)
                    if (setAsBothTV != null) {
                        missingId = R.id.setAsLockscreenTV
                        val setAsLockscreenTV =
                            ViewBindings.findChildViewById<AppCompatTextView>(view, R.id.setAsLockscreenTV)
                        if (setAsLockscreenTV != null) {
                            missingId = R.id.setAsWallpaperTV
                            val setAsWallpaperTV =
                                ViewBindings.findChildViewById<AppCompatTextView>(view, R.id.setAsWallpaperTV)
                            if (setAsWallpaperTV != null) {
                                return DialogPuzzleWallpaperSetBinding(
                                    view as ConstraintLayout,
                                    adContainer,
                                    progressBar,
                                    setAsBothTV,
                                    setAsLockscreenTV,
                                    setAsWallpaperTV
                                )
                            }
                        }
                    }
                }
            }
        }
        // For example, if progressBar is absent, missingId is still R.id.progressBar here, so the
        // message names that view.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        AdCoverManager.onRemoveObserver()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // post defers the change until the view is attached and has layout params to update.
        view.post {
            val metrics = resources.displayMetrics
            // Ten percent of the screen width is added to each side: on a 1080-pixel-wide screen
            // offsetX is 108.0, so both margins grow by 108 pixels on top of their current values.
            val offsetX = metrics.widthPixels * 0.1
            view.updateLayoutParams<FrameLayout.LayoutParams> {
                marginStart += offsetX.toInt()
                marginEnd += offsetX.toInt()
            }
        }
    }

    companion object {
        const val KEY_WALLPAPER_URI = "key_wallpaper_uri"
        /**
         * REQ_KEY and RESULT_KEY are the key pair a parent listens for to receive the applied
         * target.
         */
        private const val REQ_KEY = "puzzle_wallpaper_set"
        private const val RESULT_KEY = "puzzle_target"
    }
}
