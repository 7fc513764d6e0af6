/*
 * Opens a screen that lists AI styles in a two-column grid with a preview image, an ad slot and a
 * status overlay, and only when the intent carries a non-empty "download_url" string; otherwise
 * the activity finishes at once. The binding is built by hand from required child views. The view
 * model's LiveData fields drive the screen: loading and error toggle overlays on statusView,
 * styleList fills the adapter, and previewUri reloads the preview. Back closes the activity, and
 * the status view's retry button requests the styles again.
 */
package com.quaberia.diy.theme.ai

import adapters.AiStyleAdapter
import app.ad.AdLoaders
import android.graphics.Rect
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.activity.viewModels
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import base.BindingActivity
import callback.AiStyleItemCallback
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.ikeyboard.theme.love.heart.neon.R
import com.bralerix.plugin.ad.AdContainerView
import com.bralerix.plugin.track.TrackSpec
import com.bralerix.ui.weiget.StatusPageView
import databinding.ActivityAiStyleChooseBinding
import decoration.SpacingDecoration
import display.DisplayUtil
import app.theme.StatusBarUtil
import track.PageTracker
import track.TrackLogger
import track.TrackSpecIntentHelper
import viewmodel.AiChooseStyleViewModel

// AI 选择风格界面
class AiChooseStyleActivity : BindingActivity<ActivityAiStyleChooseBinding>() {
    /**
     * The viewModels delegate scopes the view model to this activity, so its LiveData values
     * outlive configuration changes.
     */
    private val viewModel by viewModels<AiChooseStyleViewModel>()
    /**
     * Created with the activity; its items list is replaced in place by the styleList observer.
     */
    private val adapter = AiStyleAdapter()

    // Binds the required child views; the id of the first missing one is reported.
    override fun inflateBinding(): ActivityAiStyleChooseBinding {
        // Inflated with no parent and not attached, so the caller is expected to set the root as
        // the content view.
        val view = layoutInflater.inflate(R.layout.activity_ai_style_choose, null, false)
        // missingId is updated before each lookup, so on failure it names the view that was not
        // found: if ivPreview is absent the loop stops there and missingId stays R.id.ivPreview.
        var missingId = R.id.adContainer
        val adContainer = ViewBindings.findChildViewById<AdContainerView>(view, R.id.adContainer)
        if (adContainer != null) {
            missingId = R.id.cardPic
            // cardPic, llTitle and rlContent only need to be present; their references are not
            // kept in the binding.
            if (ViewBindings.findChildViewById<CardView>(view, R.id.cardPic) != null) {
                missingId = R.id.groupContent
                val groupContent = ViewBindings.findChildViewById<Group>(view, R.id.groupContent)
                if (groupContent != null) {
                    missingId = R.id.ivBack
                    val ivBack = ViewBindings.findChildViewById<AppCompatImageView>(view, R.id.ivBack)
                    if (ivBack != null) {
                        missingId = R.id.ivPreview
                        val ivPreview = ViewBindings.findChildViewById<AppCompatImageView>(view, R.id.ivPreview)
                        if (ivPreview != null) {
                            missingId = R.id.llTitle
                            if (ViewBindings.findChildViewById<LinearLayoutCompat>(view, R.id.llTitle) != null) {
                                missingId = R.id.llToolbar
                                val llToolbar = ViewBindings.findChildViewById<FrameLayout>(view, R.id.llToolbar)
                                if (llToolbar != null) {
                                    missingId = R.id.rlContent
                                    if (ViewBindings.findChildViewById<RelativeLayout>(view, R.id.rlContent) != null) {
                                        missingId = R.id.rvStyle
                                        val rvStyle = ViewBindings.findChildViewById<RecyclerView>(view, R.id.rvStyle)
                                        if (rvStyle != null) {
                                            missingId = R.id.statusView
                                            val statusView =
                                                ViewBindings.findChildViewById<StatusPageView>(view, R.id.statusView)
                                            if (statusView != null) {
                                                // The root is cast to ConstraintLayout, so a layout
                                                // with any other root type throws ClassCastException
                                                // here rather than the NullPointerException below.
                                                return ActivityAiStyleChooseBinding(
                                                    view as ConstraintLayout, adContainer, groupContent, ivBack,
                                                    ivPreview, llToolbar, rvStyle, statusView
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
        // getResourceName yields the "package:type/entry" form, which makes the failing view
        // readable in the crash message.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun setupObservers() {
        // Loading and error flags each drive their own overlay on the same statusView.
        viewModel.loading.observe(this) { show ->
            binding.statusView.setLoadingVisible(show)
        }
        viewModel.error.observe(this) { show ->
            binding.statusView.setErrorVisible(show)
        }
        // The content group stays hidden until the first list arrives, and each emission replaces
        // every row and redraws the whole grid.
        viewModel.styleList.observe(this) { data ->
            binding.groupContent.visibility = View.VISIBLE
            adapter.items.clear()
            adapter.items.addAll(data)
            adapter.notifyDataSetChanged()
        }
        viewModel.selectedItem.observe(this) { }
        // Memory and disk caching are both disabled, so every emission decodes the image from its
        // source even when the uri is unchanged.
        viewModel.previewUri.observe(this) { data ->
            Glide.with(binding.ivPreview)
                .load(data)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(binding.ivPreview)
        }

        viewModel.loadStyles()
    }

    override fun setupStatusBar() {
        StatusBarUtil.applyDefaultStatusBar(this)
    }

    override fun initViews() {
        val url = intent?.getStringExtra("download_url")
        // Null and empty are treated alike, and finish() runs before the view model or views are
        // touched.
        if (url.isNullOrEmpty()) {
            finish()
            return
        }

        // The url is assigned before loadStyles is called.
        viewModel.downloadUrl = url
        viewModel.loadStyles()

        val trackSpec: TrackSpec = PageTracker.buildTrackSpec()
        // The status comes from the current selection value, which may still be null this early.
        trackSpec.putExtra("status", PageTracker.statusOf(viewModel.selectedItem.value))
        TrackLogger.report(1, "ai_style_choose", "show", TrackSpecIntentHelper.toTrackExtra(trackSpec))

        adapter.listener = AiStyleItemCallback(this)

        binding.rvStyle.layoutManager = GridLayoutManager(this, 2)
        // Declares that the grid's own size does not depend on how many items the adapter holds.
        binding.rvStyle.setHasFixedSize(true)
        // Rect is left 5dp, top 0, right 5dp, bottom 10dp converted to pixels, and the same rect
        // is passed for all three SpacingDecoration arguments.
        val hOffset = DisplayUtil.dpToPx(5)
        val vOffset = DisplayUtil.dpToPx(10)
        val rect = Rect(hOffset, 0, hOffset, vOffset)
        binding.rvStyle.addItemDecoration(SpacingDecoration(rect, rect, rect))

        binding.rvStyle.adapter = adapter
        binding.ivBack.setOnClickListener {
            finish()
        }

        // Retry simply repeats loadStyles; results arrive again through the observers.
        binding.statusView.setRetryListener {
            viewModel.loadStyles()
        }

        // The ad loader receives both the container and this activity.
        AdLoaders.pageAdLoader.loadAd(binding.adContainer, this)
    }
}
