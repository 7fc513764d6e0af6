/*
 * Shows the detail screen for one sound that arrives in the launching intent. initViews picks the
 * icon or preview by sound type, may start a download, and writes the results into the view model.
 * The observers registered in setupObservers turn those values into UI changes: which of Download
 * or Apply is visible, download progress, the play button, and the exit to the try screen. Ads and
 * analytics reports are triggered at entry, on resume and on back.
 */
package com.bralerix.sound.ui

import al.DownloadState
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.Toast
import androidx.activity.addCallback
import androidx.activity.viewModels
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.core.widget.NestedScrollView
import androidx.viewbinding.ViewBindings
import base.BindingActivity
import click.DetailClickListener
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.ikeyboard.theme.love.heart.neon.R
import com.kika.kikaguide.moduleBussiness.sound.model.Sound
import com.bralerix.plugin.ad.AdContainerView
import com.bralerix.plugin.ad.AdCoverManager
import com.bralerix.widget.RoundedRatioImageView
import dk.ActivitySoundDetailBinding
import el.SoundDetailViewModel
import el.SoundDownloadCallback
import fg.DownloadWrapper
import app.theme.StatusBarUtil
import ip.NetworkUtils
import mk.EventReporter
import ph.SoundPreferences
import rg.SourceIntentHelper
import we.AppContextProvider
import theme.ThemeManager
import xj.DetailContainerAd
import xj.DetailEnterAd
import xj.DetailExitAd
import xj.DetailPreloadAd
import zk.SoundManager

class SoundDetailActivity : BindingActivity<ActivitySoundDetailBinding>() {

    /**
     * Created lazily on first access and scoped to this activity, so it is the same instance
     * across configuration changes.
     */
    private val viewModel by viewModels<SoundDetailViewModel>()

    // Shared click handler for the close, share, play, download and apply views
    private val clickListener = DetailClickListener(this, 8)

    /**
     * Builds the binding by hand, checking each required child view in order. `id` always holds
     * the last ID looked up, so a failed lookup falls through to the throw and reports exactly
     * that view. For example, if ivShare is absent, the message names R.id.ivShare.
     */
    override fun inflateBinding(): ActivitySoundDetailBinding {
        val view = layoutInflater.inflate(R.layout.activity_sound_detail, null, false)
        var id = R.id.adContainer
        // Each `return@missingId` leaves only this labeled block, not the function, so control
        // reaches the throw below.
        run missingId@{
            val adContainer = ViewBindings.findChildViewById<AdContainerView>(view, id) ?: return@missingId
            id = R.id.flAction
            val flAction = ViewBindings.findChildViewById<FrameLayout>(view, id) ?: return@missingId
            id = R.id.fl_download_mode
            val flDownloadMode = ViewBindings.findChildViewById<FrameLayout>(view, id) ?: return@missingId
            id = R.id.ivClose
            val ivClose = ViewBindings.findChildViewById<AppCompatImageView>(view, id) ?: return@missingId
            id = R.id.iv_download_complete
            val ivDownloadComplete = ViewBindings.findChildViewById<AppCompatImageView>(view, id) ?: return@missingId
            id = R.id.ivShare
            val ivShare = ViewBindings.findChildViewById<AppCompatImageView>(view, id) ?: return@missingId
            id = R.id.iv_sound_icon
            val ivSoundIcon = ViewBindings.findChildViewById<AppCompatImageView>(view, id) ?: return@missingId
            id = R.id.ivSoundPlay
            val ivSoundPlay = ViewBindings.findChildViewById<AppCompatImageView>(view, id) ?: return@missingId
            id = R.id.iv_sound_preview_bg
            ViewBindings.findChildViewById<RoundedRatioImageView>(view, id) ?: return@missingId
            id = R.id.pbDownloadPercent
            val pbDownloadPercent = ViewBindings.findChildViewById<ProgressBar>(view, id) ?: return@missingId
            id = R.id.progressIndicator
            val progressIndicator = ViewBindings.findChildViewById<ProgressBar>(view, id) ?: return@missingId
            id = R.id.sv_content_container
            ViewBindings.findChildViewById<NestedScrollView>(view, id) ?: return@missingId
            id = R.id.tvApply
            val tvApply = ViewBindings.findChildViewById<AppCompatTextView>(view, id) ?: return@missingId
            id = R.id.tvDownload
            val tvDownload = ViewBindings.findChildViewById<AppCompatTextView>(view, id) ?: return@missingId
            id = R.id.tvDownloadPercent
            val tvDownloadPercent = ViewBindings.findChildViewById<AppCompatTextView>(view, id) ?: return@missingId
            // The root view must be a ConstraintLayout, or this cast throws ClassCastException.
            return ActivitySoundDetailBinding(
                view as ConstraintLayout, adContainer, flAction, flDownloadMode, ivClose,
                ivDownloadComplete, ivShare, ivSoundIcon, ivSoundPlay, pbDownloadPercent,
                progressIndicator, tvApply, tvDownload, tvDownloadPercent
            )
        }
        // getResourceName returns the full "package:type/entry" name of the missing ID, which
        // makes the error readable.
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    companion object {

        /**
         * Shows or hides the bar, the percent text and the indicator together, so the three never
         * disagree.
         */
        private fun ActivitySoundDetailBinding.setDownloadProgressVisible(isVisible: Boolean) {
            pbDownloadPercent.isVisible = isVisible
            tvDownloadPercent.isVisible = isVisible
            progressIndicator.isVisible = isVisible
        }
    }

    @SuppressLint("SetTextI18n")
    override fun setupObservers() {
        // All five views share the one listener instance.
        listOf(
            binding.ivClose, binding.ivShare, binding.ivSoundPlay, binding.tvDownload, binding.tvApply
        ).forEach {
            it.setOnClickListener(clickListener)
        }

        // Observe data error
        viewModel.dataError.observe(this) { dataError: Boolean ->
            if (dataError) {
                // Only a true value shows the toast; false is ignored.
                Toast.makeText(
                    AppContextProvider.getInstance().getContext(),
                    R.string.connection_error_network,
                    Toast.LENGTH_SHORT
                ).show()
            }
        }

        // Observe icon changes
        viewModel.icon.observe(this) { drawable: Drawable? ->
            binding.ivSoundIcon.setImageDrawable(drawable)
        }

        // Observe preview changes
        viewModel.preview.observe(this) { previewUrl: String? ->
            Glide.with(this).load(previewUrl)
                .placeholder(R.color.item_default_background)
                .error(R.color.item_default_background)
                .apply(RequestOptions().centerCrop())
                .into(binding.ivSoundIcon)
        }

        // Observe download progress changes
        viewModel.downloadProgress.observe(this) { progress: Int ->
            if (progress in 0..100) {
                binding.pbDownloadPercent.progress = progress
                binding.tvDownloadPercent.text = "$progress%"
            }
            // At 100 the completion icon is shown. Nothing here hides it again.
            if (progress == 100) {
                binding.ivDownloadComplete.isVisible = true
            }
        }

        // Observe play enabled changes
        viewModel.playEnabled.observe(this) { enabled: Boolean ->
            if (enabled) {
                // Only true shows the play button; false does not hide it.
                binding.ivSoundPlay.isVisible = true
            }
        }
        // DEFAULT and DOWNLOADED show Apply, DOWNLOAD shows Download, and DOWNLOADING shows only
        // the progress views. Null or any other state leaves every view as it was.
        viewModel.downloadState.observe(this) { downloadState: DownloadState? ->
            when (downloadState) {
                DownloadState.DOWNLOADED, DownloadState.DEFAULT -> {
                    binding.setDownloadProgressVisible(false)
                    binding.tvApply.isVisible = true
                    binding.tvDownload.isVisible = false
                }
                DownloadState.DOWNLOAD -> {
                    binding.tvDownload.isVisible = true
                    binding.tvApply.isVisible = false
                    binding.setDownloadProgressVisible(false)
                }
                DownloadState.DOWNLOADING -> {
                    binding.setDownloadProgressVisible(true)
                    binding.tvApply.isVisible = false
                    binding.tvDownload.isVisible = false
                }
                else -> {}
            }
        }
        // Observe exit event
        viewModel.exitEvent.observe(this) { exit: Boolean ->
            if (exit) {
                // The apply report is sent before finish(), while the intent is still available to
                // build its parameters.
                startActivity(Intent(this, KeyboardSoundTryActivity::class.java))
                intent?.let {
                    EventReporter.report("rs_detail_page", "apply", viewModel.buildReportParams(it))
                }
                finish()
            }
        }

        // Register listener for ad show/hide events
        AdCoverManager.register(this, object : AdCoverManager.Listener {
            override fun onCoverShow() {
                // realBinding is nullable, so when no binding exists the cover callbacks do
                // nothing.
                realBinding?.adContainer?.let { it.isVisible = false }
            }

            // Restores the ad container that onCoverShow hid.
            override fun onCoverHide() {
                realBinding?.adContainer?.let { it.isVisible = true }
            }

        })

        //Handle system back key
        onBackPressedDispatcher.addCallback {
            // This callback replaces the default back handling: it shows the exit ad, then closes
            // the activity.
            DetailExitAd.instance.show(this@SoundDetailActivity)
            finish()
        }

    }

    override fun initViews() {
        // The sound is read from the "key_sound" extra and may be null if the extra is absent.
        val recommended: Sound? = intent?.let {
            SourceIntentHelper.getTypedExtra(it, "key_sound", Sound::class.java)
        }

        viewModel.sound = recommended
        // A missing sound or no network only raises the error flag. Nothing is loaded in that
        // case, but the ad and show report below still run.
        if (recommended == null || !NetworkUtils.isConnected(AppContextProvider.getInstance().getContext())
        ) {
            viewModel._dataError.value = true
        } else {
            var icon: Drawable? = null
            val themeManager = ThemeManager.Holder.INSTANCE
            val currentTheme = themeManager.currentTheme
            // Reads the stored sound name, passing "Sound Off" to getSoundName.
            viewModel.soundTheme = SoundPreferences.getSoundName("Sound Off")
            // If there is no current theme, or the theme has no sound, a stored "Theme.Sound"
            // choice is reset to "Sound Off" with pack "Default". Any other stored name is kept.
            if (currentTheme == null || !currentTheme.hasSound()) {
                if ("Theme.Sound" == viewModel.soundTheme) {
                    viewModel.soundTheme = "Sound Off"
                    SoundPreferences.setSoundName(viewModel.soundTheme)
                    SoundPreferences.setSoundPackName("Default")
                }
            }
            val sound = viewModel.sound
            if (sound != null) {
                // Type 4 uses the current theme's icon, falling back to ic_icon. Type 5 uses a
                // remote preview and may download. All other types resolve a drawable resource.
                if (sound.type == 4) {
                    icon = themeManager.currentTheme?.getIcon()
                    if (icon == null) {
                        icon = ContextCompat.getDrawable(
                            AppContextProvider.getInstance().getContext(),
                            R.drawable.ic_icon
                        )
                    }
                    viewModel._icon.value = icon
                } else if (sound.type == 5) {
                    // A null or blank preview URL is never posted, so the preview observer only
                    // receives non-blank URLs from here.
                    if (!sound.preview.isNullOrBlank()) {
                        viewModel._preview.value = sound.preview
                    }
                    // The downloaded flag is published first. When the sound is not yet
                    // downloaded, it is marked as downloading and a download to the SoundManager
                    // path begins, with SoundDownloadCallback reporting back into the view model.
                    val downloaded = SoundManager.getInstance().isDownloaded(viewModel.sound)
                    viewModel._downloaded.value = downloaded
                    if (!downloaded){
                        viewModel.sound?.let {
                            if (5 == it.type) {
                                it.isDownloading = true
                                DownloadWrapper().apply {
                                    downloadUrl = it.download_url
                                    path = SoundManager.getInstance().getDownloadPath(it)
                                    callback = SoundDownloadCallback(it, viewModel, 8)
                                }.runOnCurrentThread()
                            }
                        }
                    }
                } else {
                    val appContext = AppContextProvider.getInstance().getContext()
                    var context: Context = appContext
                    var res = context.resources
                    var drawableId = 0
                    if (sound.type == 3) {
                        try {
                            // For type 3 the icon lives in another installed package. A package
                            // context gives access to that package's resources, where "ic_preview"
                            // is looked up. NameNotFoundException leaves drawableId at 0.
                            context = context.createPackageContext(
                                sound.pkgName,
                                Context.CONTEXT_IGNORE_SECURITY
                            )
                            res = context.resources
                            drawableId =
                                res.getIdentifier("ic_preview", "drawable", sound.pkgName)
                        } catch (e: PackageManager.NameNotFoundException) {
                            e.printStackTrace()
                        }
                    } else {
                        if (sound.type == 2) {
                            // Type 2 is marked as downloaded without any check.
                            viewModel._downloaded.value = true
                        }
                        // sound.icon is treated as a drawable entry name in the app's own package.
                        // getIdentifier returns 0 when no such entry exists.
                        drawableId = res.getIdentifier(
                            sound.icon, "drawable",
                            context.packageName
                        )
                    }
                    // Fall back to the default sound image from the app itself
                    if (drawableId == 0) {
                        // The context is switched back because the fallback ID belongs to this
                        // app, not to the other package.
                        context = appContext
                        drawableId = R.drawable.sound_item_img
                    }
                    // If getDrawable throws, the catch posts the default image instead, so the
                    // icon is set either way.
                    try {
                        icon = ContextCompat.getDrawable(context, drawableId)
                        viewModel._icon.value = icon
                    } catch (e: Exception) {
                        e.printStackTrace()
                        viewModel._icon.value =
                            ContextCompat.getDrawable(
                                appContext,
                                R.drawable.sound_item_img
                            )
                    }
                }
                // Called for every sound type, but only when a sound was found and the network was
                // connected.
                viewModel.loadDetail()
            }
        }

        // The container ad, enter ad and show report run on every entry, including the error path.
        DetailContainerAd.instance.loadInto(binding.adContainer, this)
        DetailEnterAd.instance.show(this)
        intent?.let {
            EventReporter.report("rs_detail_page", "show", viewModel.buildReportParams(it))
        }

    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so both ads are preloaded again each time the screen returns to
        // the foreground.
        DetailExitAd.instance.preload(this)
        DetailPreloadAd.instance.preload(this)
    }

    override fun setupStatusBar() {
        StatusBarUtil.applyDefaultStatusBar(this)
    }
}
