/*
 * Shows one wallpaper preview and drives its unlock-and-apply flow. On the first resume, the
 * wallpaper in the arguments is pushed into DetailViewModel. Its loading, failure, wallpaper,
 * content and unlock-state data then update the views observed in observeData, and the content
 * also seeds HomeViewModel, which drives the guide and find-more prompts. The activity-scoped
 * UnlockViewModel sends apply and unlock events, and these are acted on only when its wallpaper
 * matches the one shown here. Applying opens a set-as dialog whose result sets a flag, and the
 * next onResume opens the result page and closes the host activity.
 */
package wallpaper.detail

import android.animation.ObjectAnimator
import android.content.Intent
import android.view.LayoutInflater
import android.view.OrientationEventListener
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.viewbinding.ViewBindings
import base.BaseBindingFragment
import com.bumptech.glide.Glide
import com.ikeyboard.theme.love.heart.neon.R
import com.kk.wallpaper.pack.view.WallpaperLayout
import com.bralerix.data.model.wallpaper.State
import com.bralerix.data.model.wallpaper.Wallpaper
import com.bralerix.data.model.wallpaper.set
import com.bralerix.ui.result.WallpaperResultActivity
import com.bralerix.ui.wallpaper.detail.WallpaperDetailNewActivity
import com.bralerix.ui.wallpaper.detail.WallpaperPreviewContainer
import com.bralerix.ui.weiget.StatusPageView
import databinding.FragmentWallpaperDetailBinding
import event.Event
import event.EventObserver
import player.Playable
import setas.SetAsDialogFragment
import store.WallpaperUnlockStore
import unlock.UnlockViewModel
import util.DisplayUtils
import util.ResourceUtils

class WallpaperDetailFragment : BaseBindingFragment<FragmentWallpaperDetailBinding>() {

    private val detailViewModel: DetailViewModel by viewModels()

    private val unlockViewModel by activityViewModels<UnlockViewModel>()

    private val previewViewModel by viewModels<HomeViewModel>()

    /**
     * Created and enabled in setupViews, disabled in onDestroyView.
     */
    private var orientationListener: OrientationEventListener? = null

    // Set once a wallpaper was applied; the result page opens on the next resume.
    private var resultPending = false


    // Binds the views by hand and reports the id of the first missing one.
    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentWallpaperDetailBinding {
        val view = inflater.inflate(R.layout.fragment_wallpaper_detail_preivew, container, false)
        // missingId is moved on before each lookup, so when a lookup returns null it already holds
        // that view's id. For example, if ivUnlock is absent, the nested checks stop there and the
        // thrown message names ivUnlock.
        var missingId = R.id.ivPreview
        val ivPreview = ViewBindings.findChildViewById<AppCompatImageView>(view, R.id.ivPreview)
        if (ivPreview != null) {
            missingId = R.id.ivSetup
            val ivSetup = ViewBindings.findChildViewById<AppCompatImageView>(view, R.id.ivSetup)
            if (ivSetup != null) {
                missingId = R.id.ivUnlock
                val ivUnlock = ViewBindings.findChildViewById<AppCompatImageView>(view, R.id.ivUnlock)
                if (ivUnlock != null) {
                    missingId = R.id.layoutPreviewGuid
                    val layoutPreviewGuid = ViewBindings.findChildViewById<FrameLayout>(view, R.id.layoutPreviewGuid)
                    if (layoutPreviewGuid != null) {
                        missingId = R.id.layoutWallpaperContainer
                        // This view is only checked for presence; the binding constructor is given
                        // no reference to it.
                        if (ViewBindings.findChildViewById<RelativeLayout>(view, R.id.layoutWallpaperContainer) != null) {
                            missingId = R.id.llFindMore
                            val llFindMore = ViewBindings.findChildViewById<LinearLayoutCompat>(view, R.id.llFindMore)
                            if (llFindMore != null) {
                                missingId = R.id.loadingBar
                                val loadingBar = ViewBindings.findChildViewById<ProgressBar>(view, R.id.loadingBar)
                                if (loadingBar != null) {
                                    missingId = R.id.loadingView
                                    val loadingView = ViewBindings.findChildViewById<View>(view, R.id.loadingView)
                                    if (loadingView != null) {
                                        missingId = R.id.previewContainer
                                        if (ViewBindings.findChildViewById<WallpaperPreviewContainer>(view, R.id.previewContainer) != null) {
                                            missingId = R.id.statusView
                                            val statusView = ViewBindings.findChildViewById<StatusPageView>(view, R.id.statusView)
                                            if (statusView != null) {
                                                missingId = R.id.wallpaperLayout
                                                val wallpaperLayout = ViewBindings.findChildViewById<WallpaperLayout>(view, R.id.wallpaperLayout)
                                                if (wallpaperLayout != null) {
                                                    return FragmentWallpaperDetailBinding(
                                                        view as ConstraintLayout, ivPreview, ivSetup, ivUnlock,
                                                        layoutPreviewGuid, llFindMore, loadingBar, loadingView,
                                                        statusView, wallpaperLayout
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
        // Reached only when one of the nested lookups returned null.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }


    override fun observeData() {
        // The overlay and the progress bar are always shown and hidden together.
        detailViewModel.loading.observe(viewLifecycleOwner) { loading ->
            binding.loadingView.isVisible = loading
            binding.loadingBar.isVisible = loading
        }

        detailViewModel.loadFailed.observe(viewLifecycleOwner) { error ->
            binding.statusView.setErrorVisible(error)
            // Retry runs loadPreviewWallpaper again, which reads the wallpaper from the arguments
            // afresh.
            binding.statusView.setRetryListener { loadPreviewWallpaper() }
        }

        detailViewModel.wallpaper.observe(viewLifecycleOwner) { wallpaper ->
            if (wallpaper.isInternalWallpaper()) {
                Glide.with(binding.ivPreview)
                    .load(ResourceUtils.getInternalWallpaper(resources)).into(binding.ivPreview)
            } else {
                Glide.with(binding.ivPreview)
                    .load(wallpaper.content.imageUrl)
                    .thumbnail(Glide.with(binding.ivPreview).load(wallpaper.thumbUrl))
                    .centerCrop()
                    .into(binding.ivPreview)
            }

        }

        detailViewModel.wallpaperContent.observe(viewLifecycleOwner) { content ->
            val entryFrom = activity?.intent?.getIntExtra(KEY_ENTRY_FROM, -1)
            val wallpaper = detailViewModel.currentWallpaper
            previewViewModel.entryFrom = entryFrom
            // The pair fetch runs only once currentWallpaper has been set.
            if (wallpaper != null) {
                previewViewModel.wallpaper = wallpaper
                previewViewModel.fetchPairWallpaper(wallpaper)
            }

            val width = binding.wallpaperLayout.width
            val screenWidth = DisplayUtils.getScreenWidth(binding.wallpaperLayout.context)
            // The scale is the layout width over the screen width; for example, a 540 px layout on
            // a 1080 px screen gives 0.5.
            binding.wallpaperLayout.setViewScale(width.toFloat() / screenWidth)
            binding.wallpaperLayout.setData(content)
            binding.ivPreview.postDelayed({
                // The root view fades to full alpha over 100 ms after a 300 ms delay; view?.let
                // skips this if the view was destroyed in between.
                view?.let { previewView ->
                    (previewView as? ViewGroup)?.let {
                        it.animate().alpha(1f).setDuration(100).start()
                    }
                }
            }, 300)
        }

        detailViewModel.unlockState.observe(viewLifecycleOwner) {
            // Both buttons are hidden first, so at most one shows. State 2 shows the unlock
            // button, 1 and 4 show the setup button, and any other value leaves both hidden.
            binding.ivSetup.isVisible = false
            binding.ivUnlock.isVisible = false
            when (it) {
                2 -> {
                    binding.ivUnlock.isVisible = true
                }
                1 -> {
                    binding.ivSetup.isVisible = true
                }
                4 -> {
                    binding.ivSetup.isVisible = true
                }
            }
        }

        // The unlock view model is shared across the activity, so events are handled only when its
        // wallpaper is the one this fragment shows.
        unlockViewModel.applyClicked.observe(viewLifecycleOwner) {
            if (unlockViewModel.wallpaper == detailViewModel.currentWallpaper) {
                showSetAsDialog()
                detailViewModel.reportUnlockDialogEvent(arguments, "apply_click")
            }
        }

        unlockViewModel.unlockSuccess.observe(viewLifecycleOwner) {
            if (unlockViewModel.wallpaper == detailViewModel.currentWallpaper) {
                if (detailViewModel.currentWallpaper != null) {
                    // On success, the wallpaper's state becomes State(1). The unlock is stored
                    // unless it is a pack, and the unlock state becomes 4, which the observer
                    // above turns into the setup button.
                    detailViewModel.wallpaperData.value?.state?.set(State(1))
                    val wallpaper = detailViewModel.currentWallpaper
                    if (wallpaper?.isPack() != true) {
                        WallpaperUnlockStore.markUnlocked(wallpaper)
                    }
                    detailViewModel.unlockStateData.value = 4
                }
                detailViewModel.reportEvent(arguments, "unlock")
            }
        }

        unlockViewModel.unlockDialogShown.observe(viewLifecycleOwner) { onDialogShow ->
            if (unlockViewModel.wallpaper == detailViewModel.currentWallpaper) {
                detailViewModel.reportUnlockDialogEvent(arguments, "unlock_click")
            }
        }

        previewViewModel.guideVisible.observe(viewLifecycleOwner, EventObserver {
            binding.layoutPreviewGuid.isVisible = it

        })

        previewViewModel.findMoreEvent.observe(viewLifecycleOwner, EventObserver {
            // The find-more prompt stays hidden while either the "unlock" or the "set_as" dialog
            // fragment is present in the parent fragment manager.
            var showing = parentFragmentManager.findFragmentByTag("unlock") != null
            showing = showing || parentFragmentManager.findFragmentByTag("set_as") != null
            if (showing) return@EventObserver
            // bindingOrNull skips the prompt when the view is gone. The prompt slides in from one
            // width to the right; for example, a 300 px wide prompt starts at translationX 300 and
            // ends at 0.
            bindingOrNull?.llFindMore?.run {
                isVisible = true
                ObjectAnimator.ofFloat(
                    this,
                    "translationX",
                    width.toFloat(),
                    0f
                ).start()
                detailViewModel.reportFindMoreEvent(arguments, "show")
            }
        })
    }

    override fun setupViews() {
        // The setup button passes the fragment arguments to the unlock dialog, while the unlock
        // button calls the overload without arguments.
        binding.ivSetup.setOnClickListener {
            showUnlockDialog()
        }
        binding.ivUnlock.setOnClickListener {
            unlockViewModel.showUnlockDialog()
        }
        binding.llFindMore.setOnClickListener {
            // Leaving through find-more closes the host activity without marking the wallpaper as
            // applied.
            closeHostActivity(false)
        }
        binding.layoutPreviewGuid.setOnClickListener {
            previewViewModel.guideVisibleEvent.value = Event(false)
            previewViewModel.onGuideDismissed()
        }
        // Hides the preview guide once the device is turned away from its upright position.
        orientationListener = object : OrientationEventListener(context) {
            override fun onOrientationChanged(orientation: Int) {
                previewViewModel.run {
                    if (guideEnabled) {
                        // Readings from 30 to 330 degrees dismiss the guide. Near-upright readings
                        // (0–29, 331–359) and -1 (orientation unknown) return early. Once
                        // guideEnabled is false, later readings do nothing.
                        if (orientation !in 30..330) {
                            return
                        }
                        guideEnabled = false
                        guideVisibleEvent.value = Event(false)
                        onGuideDismissed()
                    }
                }
            }
        }
        orientationListener?.enable()
    }

    private fun showUnlockDialog() {
        unlockViewModel.showUnlockDialog(arguments)
    }

    private fun closeHostActivity(isApply: Boolean) {
        // This does nothing unless the host is a WallpaperDetailNewActivity. Before finishing, it
        // sends a local broadcast for the download screen and records whether the wallpaper was
        // applied.
        val activity = activity as? WallpaperDetailNewActivity ?: return
        val applicationContext = activity.applicationContext
        val intent = Intent("action_close_download_activity")
        LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(intent)
        activity.applied = isApply
        activity.finish()
    }

    private fun showResult() {
        // With no attached activity, nothing happens; otherwise the result page starts first and
        // the host activity then closes.
        WallpaperResultActivity.start(activity ?: return, detailViewModel.currentWallpaper)
        closeHostActivity(false)
    }

    private fun loadPreviewWallpaper() {
        // Without a wallpaper in the arguments, nothing loads. wallpaperData is set first.
        // Internal wallpapers become currentWallpaper at once and load content directly, while
        // others go through prepareContent.
        val wallpaper =
            arguments?.getParcelable<Wallpaper>(EXTRA_PREVIEW_WALLPAPER) ?: return
        detailViewModel.wallpaperData.value = wallpaper

        if (wallpaper.isInternalWallpaper()) {
            detailViewModel.currentWallpaper = wallpaper
            detailViewModel.loadContent()
        } else {
            detailViewModel.prepareContent(wallpaper)
        }

    }

    private fun showSetAsDialog() {
        // The listener is registered before the dialog is shown so its "wallpaper_set" result is
        // caught. It only sets the flag, which onResume consumes.
        setFragmentResultListener("wallpaper_set") { _, _ ->
            resultPending = true
        }
        detailViewModel.currentWallpaper?.let { wallpaper ->
            val pageName = arguments?.getString(KEY_PAGE_NAME)
            SetAsDialogFragment().apply {
                arguments = bundleOf(
                    "wallpaper" to wallpaper,
                    "content_file" to detailViewModel.contentFile,
                    KEY_PAGE_NAME to pageName,
                    EXTRA_HIDE_NAV_BAR to false,
                )
            }.showDialog(parentFragmentManager, "set_as")

            // Outside the apply block, arguments again means this fragment's bundle.
            detailViewModel.reportEvent(arguments, "apply_click")
        }
    }

    override fun onDestroyView() {
        // The wallpaper layout is released before the base class tears down the view.
        binding.wallpaperLayout.release()
        // This listener was enabled in setupViews and must stop with the view.
        orientationListener?.disable()
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        val wallpaperLayout = binding.wallpaperLayout
        // Clearing isPlaying lets the next onResume know it must restart playback.
        wallpaperLayout.isPlaying = false
        val wallpaperView = wallpaperLayout.wallpaperView
        if (wallpaperView is Playable) {
            wallpaperView.stop()
        }
    }

    override fun onResume() {
        super.onResume()
        // While currentWallpaper stays null, every resume reloads the preview and reports "show"
        // again.
        if (detailViewModel.currentWallpaper == null) {
            loadPreviewWallpaper()
            detailViewModel.reportEvent(arguments, "show")
        }
        val wallpaperLayout = binding.wallpaperLayout
        if (!wallpaperLayout.isPlaying) {
            wallpaperLayout.isPlaying = true
            val wallpaperView = wallpaperLayout.wallpaperView
            if (wallpaperView is Playable) {
                wallpaperView.start()
            }
        }
        if (resultPending) {
            // The flag is cleared before showResult, so the result page opens only once per apply.
            resultPending = false
            showResult()
        }
    }

    companion object {
        /**
         * Keys shared with the host intent, this fragment's arguments and the set-as dialog's
         * arguments.
         */
        private const val KEY_ENTRY_FROM = "extra_entry_from"
        private const val EXTRA_PREVIEW_WALLPAPER = "extra_preview_wallpaper"
        private const val KEY_PAGE_NAME = "page_name"
        private const val EXTRA_HIDE_NAV_BAR = "extra_hide_nav_bar"
    }
}
