/*
 * Turns the story template passed in the intent into an editable puzzle wallpaper, exports its
 * layers as a fixed-size bitmap and then opens a result screen. initViews reads the template and
 * tracking spec and finishes if there is no template. setupObservers can only start loading the
 * template if initViews has already set storyTemplate. Saving runs through saveWallpaper and
 * makeBitmap, then SaveBitmapBlock in the view model scope. The MakerCallback methods connect the
 * unlock flow back to saving: onUnlock saves again, and onSaveResult opens the result screen.
 */
package com.bralerix.ui.puzzle.create

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.net.Uri
import android.util.Size
import android.util.SizeF

import androidx.activity.addCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope

import base.BindingActivity

import ads.AdManager
import ads.AdPlacements
import ads.BannerAds
import ads.DialogHelper
import ads.InterstitialAds
import ads.UnlockAdPlacements

import adcore.AdLoader
import adcore.AdPlacement

import com.ikeyboard.theme.love.heart.neon.R
import com.ikeyboard.theme.love.heart.neon.databinding.ActivityPuzzleWallpaperBinding
import com.bralerix.plugin.track.TrackSpec
import com.bralerix.ui.maker.data.InsStoryTemplate
import com.bralerix.ui.puzzle.result.PuzzleWallpaperResultActivity

import unlock.MakerCallback
import unlock.ProgressListener

import helper.SourceIntentHelper

import track.TrackSpecIntentHelper
import track.TrackLogger

import quitdialog.ExitDialogHelper

import unlockdialog.UnlockDialog

import imagelayer.ImageLayer

import common.ClickUtils
import common.LiveDataObserver
import common.ResultEvent
import common.WallpaperConfig

import navigation.ActivityStarter

import puzzle.LoadingObserver
import puzzle.ImageObserver
import puzzle.SaveObserver
import puzzle.DialogClickAction
import puzzle.DialogListener
import puzzle.UnlockObserver
import puzzle.UriObserver
import puzzle.LayerClickListener
import puzzle.DialogActionWrapper
import puzzle.LoadTemplateBlock
import puzzle.SaveBitmapBlock
import puzzle.PuzzleViewModel

import kotlinx.coroutines.launch

import kotlin.math.min

class PuzzleWallpaperActivity : BindingActivity<ActivityPuzzleWallpaperBinding>(), MakerCallback {
    companion object {
        /**
         * Extra key under which openResult passes the result URI to PuzzleWallpaperResultActivity.
         */
        private const val KEY_MAKE_RESULT_URI = "key_make_result_uri"
    }

    val viewModel by viewModels<PuzzleViewModel>()

    private var storyTemplate: InsStoryTemplate? = null
    private val trackSpec = TrackSpec()
    /**
     * Stays null until the post in initViews runs after layout, so an image picked before then is
     * passed with a null size.
     */
    private var previewSize: SizeF? = null
    /**
     * Set through setProgressListener; saveWallpaper uses safe calls, so saving still works but
     * reports no progress while this is unset.
     */
    private var progressListener: ProgressListener? = null
    /**
     * GetContent returns a null uri when the picker is cancelled, and that null is forwarded
     * unchanged together with the current preview size.
     */
    val pickImageLauncher = registerForActivityResult(
        ActivityResultContracts.GetContent()
    ) { uri ->
        viewModel.onPickImageResult(uri, previewSize)
    }
    val startActivityLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        viewModel.onCropImageResult(it)
    }

    override fun inflateBinding(): ActivityPuzzleWallpaperBinding {
        return ActivityPuzzleWallpaperBinding.inflate(layoutInflater)
    }

    override fun setupObservers() {
        viewModel.loading.observe(this, Observer(LoadingObserver(this)))
        viewModel.images.observe(this, Observer(ImageObserver(this)))
        viewModel.saveResult.observe(this, LiveDataObserver(SaveObserver(this)))
        viewModel.dialogAction.observe(this, Observer(DialogClickAction(this)))
        viewModel.saveFailed.observe(this, LiveDataObserver(UnlockObserver(this)))
        viewModel.resultUri.observe(this, Observer(UriObserver(this)))
        // Skipped when no template was read, so neither the template load nor the page-show event
        // happens.
        storyTemplate?.run {
            viewModel.template = this
            viewModel.viewModelScope.launch(block = LoadTemplateBlock(viewModel, this, null))
            TrackLogger.report(1, "puzzle_edit_page", "show", TrackSpecIntentHelper.toTrackExtra(viewModel.buildTrackSpec(false)))
        }
        binding.ivClose.setOnClickListener { showExitDialog() }
        ClickUtils.setSingleClick(binding.tvSave) { saveWallpaper() }
        // Replaces the default back behaviour, so the back button asks through the exit dialog
        // instead of finishing at once.
        onBackPressedDispatcher.addCallback {
            showExitDialog()
        }
    }

    override fun initViews() {
        InterstitialAds.show(this)
        intent?.also { intent: Intent ->
            storyTemplate = SourceIntentHelper.getParcelable(intent, "extra_from_story_template", InsStoryTemplate::class.java)
            TrackSpecIntentHelper.copy(trackSpec, TrackSpecIntentHelper.getTrackSpec(intent))
        }
        // Finishing here also runs the overridden finish, so DialogHelper.show is called even when
        // the page never opened.
        if (storyTemplate == null) {
            finish()
            return
        }
        viewModel.pageName = trackSpec.getPageName()
        // Posted so the maker view has been laid out; before layout its width and height would
        // read as 0.
        binding.root.post {
            previewSize = SizeF(binding.makerView.width.toFloat(), binding.makerView.height.toFloat())
        }
        binding.makerView.setOnLayerClick(LayerClickListener(this))
    }

    /**
     * Falls back to Uri.EMPTY when the view model holds no result, then closes this editor after
     * starting the result screen.
     */
    fun openResult() {
        val trackSpec = viewModel.buildTrackSpec(true)
        val uri = viewModel.resultUri.value ?: Uri.EMPTY
        Intent(this, PuzzleWallpaperResultActivity::class.java).run {
            putExtra(KEY_MAKE_RESULT_URI, uri)
            TrackSpecIntentHelper.putTrackSpec(this, trackSpec)
            ActivityStarter.startSafely(this@PuzzleWallpaperActivity, this)
        }
        finish()
    }

    /**
     * Every finish path, including the missing-template exit and openResult, shows DialogHelper
     * first.
     */
    override fun finish() {
        DialogHelper.show(this)
        super.finish()
    }

    override fun onResume() {
        super.onResume()
        BannerAds.showAd(binding.adContainer, this)
        AdPlacements.load(this)
        AdManager.load(this)
    }

    override fun setProgressListener(listener: ProgressListener) {
        progressListener = listener
    }

    override fun onMessage(message: String) {
        // no-op
    }

    override fun onSaveResult() {
        openResult()
    }

    /**
     * The unlocked flag is set before saving again, and the unlock event and placement load follow
     * the save call.
     */
    override fun onUnlock() {
        viewModel.isUnlocked = true
        saveWallpaper()
        TrackLogger.reportTrack("puzzle_edit_page", "unlock", viewModel.buildTrackSpec(true))
        UnlockAdPlacements.load(this)
    }

    override fun getAdPlacement(): AdPlacement = AdPlacements

    override fun getUnlockTitle(): String = getString(R.string.puzzle_wallpaper_unlock_title_text)

    override fun getConfig(): AdLoader = AdManager

    /**
     * ExitDialogHelper is configured through shared static setters before build, so all of them
     * must be set before build is called. Quit goes to DialogListener, and the positive button
     * opens the unlock dialog.
     */
    fun showExitDialog() {
        ExitDialogHelper.setContent(getString(R.string.puzzle_wallpaper_exit_dialog_text))
        val title = getString(R.string.puzzle_wallpaper_exit_dialog_title)
        ExitDialogHelper.extras.putCharSequence("title_text", title)
        ExitDialogHelper.extras.putInt("contentColor", R.color.native4_content_desc_text_color)
        ExitDialogHelper.setNegativeText(getString(R.string.quit))
        ExitDialogHelper.negativeClickListener = DialogListener(this)
        ExitDialogHelper.setPositiveText(getString(R.string.puzzle_wallpaper_exit_dialog_positive))
        ExitDialogHelper.setPositiveTextColor(R.color.font_create_positive_text_color)
        ExitDialogHelper.positiveClickListener = DialogActionWrapper(::showUnlockDialog)
        ExitDialogHelper.build().showDialog(supportFragmentManager, "QuitDialog")
    }

    fun saveWallpaper() {
        progressListener?.start()
        progressListener?.setProgress(10)
        // The height is the width divided by 0.56; for example, a width of 1080 gives 1080 / 0.56
        // = 1928.57, which is truncated to 1928.
        val exportSize = Size(WallpaperConfig.WIDTH, (WallpaperConfig.WIDTH / 0.56).toInt())
        val result = makeBitmap(exportSize)
        progressListener?.setProgress(50)
        // A null result means the binding was missing, the size was not positive or there were no
        // layers; in that case a failure event is posted instead of saving.
        if (result == null) {
            viewModel.saveFailedData.value = ResultEvent(true)
        } else {
            viewModel.viewModelScope.launch(block = SaveBitmapBlock(viewModel, result, null))
        }
    }

    private fun makeBitmap(exportSize: Size): Bitmap? {
        val makerView = realBinding?.makerView ?: return null
        if (exportSize.width <= 0 || exportSize.height <= 0) {
            return null
        }
        val width = exportSize.width
        val height = exportSize.height
        // A null layer manager or layer list counts as not empty, so drawing continues and the
        // result is a blank bitmap.
        val isEmpty = makerView.layerManager?.layers?.isEmpty() ?: false
        if (isEmpty) {
            return null
        }
        // The layers are drawn at the view's on-screen size first and only scaled to the export
        // size afterwards.
        val source = Bitmap.createBitmap(makerView.width, makerView.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(source)
        makerView.layerManager?.layers?.forEach { layer ->
            // Edit-only layers are left out of the export unless they are image layers
            if (layer is ImageLayer || !layer.isEditOnly()) {
                layer.drawTo(canvas)
            }
        }
        // Scale the drawn view to fit the export size and center it
        val matrix = Matrix()
        val targetWidth = width.toFloat()
        val targetHeight = height.toFloat()
        // Uniform fit scaling; for example, a 540x960 source into 1080x1928 gives scale min(2.0,
        // 2.008) = 2.0, a scaled size of 1080x1920 and an offset of (0, 4), which centres the
        // image vertically.
        val scale = min(targetWidth / source.width, targetHeight / source.height)
        matrix.postScale(scale, scale)
        matrix.postTranslate(
            (targetWidth - source.width * scale) / 2.0f,
            (targetHeight - source.height * scale) / 2.0f
        )
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        Canvas(bitmap).drawBitmap(source, matrix, null)
        return bitmap
    }

    fun showUnlockDialog() {
        // The unlock dialog is configured through static setters and extras before create reads
        // them.
        UnlockDialog.setType(0)
        val title = getString(R.string.puzzle_wallpaper_unlock_title_text)
        UnlockDialog.extras.putString("extra_unlock_title", title)
        UnlockDialog.extras.putString("extra_apply_title", getString(R.string.unlock_successfully))
        val dialog = UnlockDialog.create(this)
        UnlockDialog.show(dialog, supportFragmentManager)
    }
}
