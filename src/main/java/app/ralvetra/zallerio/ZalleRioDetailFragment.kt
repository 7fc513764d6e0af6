/*
 * Shows a detail screen for the font resource of a pack item shared through the activity-scoped
 * RalveTraViewModel, and drives its unlock, download and apply flow. setupViews copies the pack
 * item into ZalleRioViewModel, derives the font resource, starts status loading, renders sample
 * texts and the title through CoolFontFormatter, and wires the buttons to view-model actions.
 * observeData turns each status value into one visible control, forwards download progress to the
 * progress bar, and answers apply events by opening the tryout keyboard or reporting the apply,
 * then records unlock tracking. While the shared model is applying all resources, statuses 3 and
 * the apply state continue that chain without a tap.
 */
package app.ralvetra.zallerio

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.viewModelScope
import androidx.viewbinding.ViewBindings
import base.BaseBindingFragment
import com.ikeyboard.theme.love.heart.neon.R
import com.kika.kikaguide.moduleBussiness.Lock
import com.bralerix.data.model.pack.toZalleRioResource
import com.bralerix.plugin.track.TrackSpec
import com.bralerix.ui.themes.group.zallerio.RalveTraZalleRioLayout
import com.bralerix.ui.tryout.TryoutKeyboardActivity
import com.bralerix.ui.weiget.CenterTextLayout
import common.Tracking
import databinding.ProgressBarBinding
import databinding.ThemePackCoolfontDetailBinding
import event.EventObserver
import font.CoolFontFormatter
import kotlinx.coroutines.launch
import nav.IntentNavigator
import resource.ResourceType
import track.UnlockTrackHelper
import ralvetra.RalveTraViewModel
import track.UnlockTracker
import utils.ClickUtils.ClickHandler
import helper.SourceIntentHelper

class ZalleRioDetailFragment :
    BaseBindingFragment<ThemePackCoolfontDetailBinding>() {

    companion object {
        /**
         * Passed as the second argument of TryoutKeyboardActivity.newIntent when the tryout screen
         * opens.
         */
        private const val startCode = 10
    }

    /**
     * Both view models are activity-scoped, so their state is shared with the host activity and
     * outlives this fragment.
     */
    val ralveTraViewModel by activityViewModels<RalveTraViewModel>()
    val detailViewModel by activityViewModels<ZalleRioViewModel>()
    /**
     * Used as the subtype in tracking, compared with the selected type, and handed to
     * onResourceUnlocked and onResourceApplied.
     */
    val resType = ResourceType.COOL_FONT

    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?): ThemePackCoolfontDetailBinding {
        val view = inflater.inflate(R.layout.fragment_theme_pack_zallerio_detail, container, false)
        // missingId moves to the next id before each lookup, so on failure the exception names the
        // first view not found; with btnApply and btnDownload found but btnUnlock null, it names
        // btnUnlock.
        var missingId = R.id.btnApply
        val btnApply = ViewBindings.findChildViewById<AppCompatButton>(view, R.id.btnApply)
        if (btnApply != null) {
            missingId = R.id.btnDownload
            val btnDownload = ViewBindings.findChildViewById<AppCompatButton>(view, R.id.btnDownload)
            if (btnDownload != null) {
                missingId = R.id.btnUnlock
                val btnUnlock = ViewBindings.findChildViewById<CenterTextLayout>(view, R.id.btnUnlock)
                if (btnUnlock != null) {
                    missingId = R.id.previewView
                    val previewView = ViewBindings.findChildViewById<RalveTraZalleRioLayout>(view, R.id.previewView)
                    if (previewView != null) {
                        missingId = R.id.progressBar
                        val progressBarView = ViewBindings.findChildViewById<View>(view, R.id.progressBar)
                        if (progressBarView != null) {
                            // The progress bar is an included layout, so it gets its own binding
                            // from the found root view.
                            val progressBar = ProgressBarBinding.bind(progressBarView)
                            // The cast assumes the layout root is a ConstraintLayout; any other
                            // root throws ClassCastException.
                            return ThemePackCoolfontDetailBinding(
                                view as ConstraintLayout,
                                btnApply,
                                btnDownload,
                                btnUnlock,
                                previewView,
                                progressBar,
                            )
                        }
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun setupViews() {
        // Must run before the resource is derived, which reads packItem.
        detailViewModel.packItem = ralveTraViewModel.ralveTraItem
        // Stays null when there is no item or no fontContent; the preview then keeps its
        // unformatted text because of the early return below.
        detailViewModel.zalleRioResource = detailViewModel.packItem?.fontContent
            ?.takeIf { detailViewModel.packItem != null }
            ?.toZalleRioResource()

        // Runs in viewModelScope, so loading can finish after this view is gone; its result
        // reaches the UI only through the status observer.
        detailViewModel.viewModelScope.launch {
            detailViewModel.loadStatus()
        }
        binding.previewView.apply {
            val zalleRioResource = detailViewModel.zalleRioResource ?: return@apply

            // Pairs each text view with the sample text at the same index, so sampleTexts needs at
            // least as many entries as textViews.
            textViews.forEachIndexed { index, secondaryTextView ->
                secondaryTextView.text =
                    CoolFontFormatter.getInstance().format(sampleTexts[index], zalleRioResource)
            }
            viewBinding.tvTitle.resources.also { resources ->
                viewBinding.tvTitle.text =
                    CoolFontFormatter.getInstance().format(
                        resources.getString(R.string.theme_pack_zallerio_title),
                        zalleRioResource,
                    )
            }
        }
        // Applies the color known now; later changes arrive through the previewColor observer.
        ralveTraViewModel.previewColor.value?.let {
            binding.previewView.setPreviewColor(it)
        }
        binding.btnUnlock.setOnClickListener(ClickHandler {
            detailViewModel.unlock()
        })
        binding.btnDownload.setOnClickListener(ClickHandler {
            detailViewModel.download()
        })

        binding.btnApply.setOnClickListener(ClickHandler {
            detailViewModel.applyFont()
        })
    }

    override fun observeData() {
        // The first progress value reveals the progress bar if it is hidden.
        detailViewModel.downloadProgress.observe(this) {
            if (binding.progressBar.root.isVisible.not()) {
                binding.progressBar.root.isVisible = true
            }
            binding.progressBar.downloadProgressBar.progress = it
        }

        detailViewModel.status.observe(this) {
            // Hiding every control first means only the branch below decides what is visible, so a
            // new status never leaves an old button showing.
            binding.btnUnlock.isVisible = false
            binding.progressBar.root.isVisible = false
            binding.btnDownload.isVisible = false
            binding.btnApply.isVisible = false
            when (it) {
                1 -> {
                    binding.btnUnlock.isVisible = true
                }

                2 -> {
                    binding.progressBar.root.isVisible = true
                    binding.progressBar.loadingTextView.text = getString(R.string.loading)
                }

                3 -> {
                    binding.btnDownload.isVisible = true
                    // During apply-all, needing a download triggers the shared downloadAll.
                    if (ralveTraViewModel.isApplyingAll()) {
                        ralveTraViewModel.downloadAll()
                    }
                }

                4 -> {
                    binding.progressBar.loadingTextView.text = getString(R.string.keyboards_downloading)
                    binding.progressBar.root.isVisible = true
                }

                else -> {
                    binding.btnApply.isVisible = true
                    // During apply-all, an already available font is applied at once.
                    if (ralveTraViewModel.isApplyingAll()) {
                        detailViewModel.applyFont()
                    }
                }
            }

            // Any current status other than 1 or 2, such as 3 or 4, counts as unlocked and is
            // reported. The check reads mutableStatus, not the observed value.
            if (detailViewModel.mutableStatus.value?.let { it != 1 && it != 2 } == true) {
                ralveTraViewModel.onResourceUnlocked(resType.value)
            }
        }
        detailViewModel.applyEvent.observe(this, EventObserver {
            // With no context the fragment is detached, and neither navigation nor tracking
            // happens.
            val context = context
            if (context != null) {
                // With skipTryout set, no tryout screen opens and the apply is reported straight
                // to ralveTraViewModel.
                if (!ralveTraViewModel.skipTryout) {
                    val item = ralveTraViewModel.ralveTraItem
                    // Tracking details are filled only when a shared item exists; otherwise an
                    // empty TrackSpec is passed.
                    val specBuilder = if (item != null) {
                        TrackSpec().apply {
                            putExtra("open_type", Tracking.OPEN_TYPE_DETAIL)
                            setType("supertheme")
                            putExtra("subtype", resType.value)
                            setTitle(item.title.orEmpty())
                            setKey(item.key.orEmpty())
                            setUnlockList(UnlockTrackHelper.getUnlockList(item.lock))
                        }
                    } else {
                        TrackSpec()
                    }
                    // Remains empty when the host activity has no intent.
                    var source = ""
                    val sourceIntent = activity?.intent
                    if (sourceIntent != null) {
                        source = SourceIntentHelper.getSource(sourceIntent)
                    }
                    val tryoutIntent = TryoutKeyboardActivity.newIntent(
                        context,
                        startCode,
                        source,
                        specBuilder,
                    ).apply {
                        putExtra("is_super", true)
                    }
                    IntentNavigator.startActivity(
                        this,
                        tryoutIntent,
                    )
                } else {
                    ralveTraViewModel.onResourceApplied(resType)
                }

                // Runs after either branch, so unlock tracking is recorded whether or not the
                // tryout screen opened.
                val activityIntent = activity?.intent
                val packItem = detailViewModel.packItem
                if (packItem != null && activityIntent != null) {
                    val trackSpec = UnlockTracker.unlockSpec(detailViewModel.trackSource, packItem)
                    // Falls back to Lock.VIDEO when the item declares no lock.
                    val lock = packItem.lock ?: Lock.VIDEO
                    UnlockTrackHelper.putLock(trackSpec, lock)
                    UnlockTracker.setSource(activityIntent, trackSpec)
                    // isRewardUnlocked chooses between tracking an unlocked result with extra
                    // fields and tracking a locked one.
                    if (detailViewModel.isRewardUnlocked) {
                        detailViewModel.fillTrackSpec(trackSpec)
                        UnlockTracker.trackUnlocked(activityIntent, trackSpec)
                    } else {
                        UnlockTracker.trackLocked(activityIntent, trackSpec)
                    }
                }
            }
        })

        ralveTraViewModel.selectedType.observe(this) {
            // When another resource type is selected and this one is still locked, status is
            // forced back to 1, which the status observer turns into the unlock button.
            if (it.value != resType.value && detailViewModel.isLocked()) {
                detailViewModel.mutableStatus.setValue(1)
            }
        }
        ralveTraViewModel.previewColor.observe(this) {
            binding.previewView.setPreviewColor(it)
        }
    }
}
