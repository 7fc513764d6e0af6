/*
 * Shows a finished puzzle wallpaper from the URI passed in the launching intent. That URI is
 * loaded twice: once blurred as the backdrop and once sharp as the preview. The apply button hands
 * the same URI and a copied tracking spec to the theme feature. The activity closes on the close
 * button, on back press, or when a "puzzle_wallpaper_set" fragment result is posted on the support
 * fragment manager. An ad goes into the container on every resume, and the container is hidden
 * while the ad cover manager reports a cover on screen.
 */
package com.bralerix.ui.puzzle.result

import android.net.Uri
import android.widget.FrameLayout
import androidx.activity.addCallback
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.viewbinding.ViewBindings
import adunits.AdUnits
import base.BindingActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.ikeyboard.theme.love.heart.neon.R
import com.bralerix.plugin.ad.AdCoverManager
import com.bralerix.plugin.track.TrackSpec
import com.bralerix.ui.maker.PhotoMakerViewContainer
import com.bralerix.ui.weiget.FakeStatusBarView
import databinding.ActivityPuzzleWallpaperResultBinding
import helper.SourceIntentHelper
import app.theme.StatusBarUtil
import theme.ThemeManager
import track.ModuleTrackHelper
import track.TrackSpecIntentHelper
import xr.BlurTransformation

class PuzzleWallpaperResultActivity : BindingActivity<ActivityPuzzleWallpaperResultBinding>() {
    /**
     * Set in initViews from the intent extra; if the extra is absent it stays null, and both Glide
     * loads and the apply call then receive null.
     */
    private var resultUri: Uri? = null
    /**
     * Filled in place by copyTrackSpec rather than replaced, so the apply call and the show event
     * use this same instance.
     */
    private val trackSpec = TrackSpec()

    override fun inflateBinding(): ActivityPuzzleWallpaperResultBinding {
        // Inflated without a parent; the root is later cast to ConstraintLayout to serve as the
        // binding root.
        val view = layoutInflater.inflate(R.layout.activity_puzzle_wallpaper_result, null, false)
        // Required child views are looked up in order; the first missing one is reported.
        var id = R.id.adContainer
        val adContainer = ViewBindings.findChildViewById<CardView>(view, R.id.adContainer)
        if (adContainer != null) {
            id = R.id.bgPreview
            val bgPreview = ViewBindings.findChildViewById<AppCompatImageView>(view, R.id.bgPreview)
            if (bgPreview != null) {
                id = R.id.flContent
                val flContent = ViewBindings.findChildViewById<FrameLayout>(view, R.id.flContent)
                if (flContent != null) {
                    id = R.id.flTitle
                    val flTitle = ViewBindings.findChildViewById<FrameLayout>(view, R.id.flTitle)
                    if (flTitle != null) {
                        id = R.id.ivClose
                        val ivClose = ViewBindings.findChildViewById<AppCompatImageView>(view, R.id.ivClose)
                        if (ivClose != null) {
                            id = R.id.ivResult
                            val ivResult = ViewBindings.findChildViewById<AppCompatImageView>(view, R.id.ivResult)
                            if (ivResult != null) {
                                id = R.id.ivTitle
                                // ivTitle, makerContainer and statusView are only checked for
                                // presence and are not passed to the binding, yet a layout without
                                // any of them still throws.
                                if (ViewBindings.findChildViewById<AppCompatImageView>(view, R.id.ivTitle) != null) {
                                    id = R.id.makerContainer
                                    if (ViewBindings.findChildViewById<PhotoMakerViewContainer>(view, R.id.makerContainer) != null) {
                                        id = R.id.statusView
                                        if (ViewBindings.findChildViewById<FakeStatusBarView>(view, R.id.statusView) != null) {
                                            id = R.id.tvApply
                                            val tvApply = ViewBindings.findChildViewById<AppCompatTextView>(view, R.id.tvApply)
                                            if (tvApply != null) {
                                                return ActivityPuzzleWallpaperResultBinding(
                                                    view as ConstraintLayout,
                                                    adContainer,
                                                    bgPreview,
                                                    flContent,
                                                    flTitle,
                                                    ivClose,
                                                    ivResult,
                                                    tvApply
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
        // Reached only when a lookup returned null, and id still holds that view's ID; for
        // example, a missing flTitle makes the message name flTitle.
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun setupObservers() {
        binding!!.ivClose.setOnClickListener {
            finish()
        }

        // resultUri is read when the click happens, so it reflects whatever initViews stored.
        binding!!.tvApply.setOnClickListener {
            ThemeManager.feature.applyWallpaper(supportFragmentManager, resultUri, trackSpec, "puzzle")
        }

        // Bound to this activity's lifecycle, so the result is delivered only while it is started
        // and the listener is removed when it is destroyed.
        supportFragmentManager.setFragmentResultListener(
            "puzzle_wallpaper_set",
            this
        ) { _, _ ->
            finish()
        }

        // Registered without a lifecycle owner, so back always finishes the activity rather than
        // going to any other callback.
        onBackPressedDispatcher.addCallback {
            finish()
        }

        AdCoverManager.register(this, object : AdCoverManager.Listener {
            override fun onCoverShow() {
                // isInvisible keeps the card's layout space, so the page does not shift when the
                // cover hides; safe calls cover a binding that is already gone.
                binding?.adContainer?.let { it.isInvisible = true }
            }

            override fun onCoverHide() {
                binding?.adContainer?.let { it.isVisible = true }
            }
        })
    }

    override fun initViews() {
        StatusBarUtil.pendingStatus(this)
        val sourceIntent = intent
        if (sourceIntent != null) {
            // The intent may carry no URI under this key, in which case resultUri remains null.
            resultUri = SourceIntentHelper.getParcelableExtraCompat(sourceIntent, "key_make_result_uri", Uri::class.java)
            val spec = TrackSpecIntentHelper.getTrackSpec(sourceIntent)
            TrackSpecIntentHelper.copyTrackSpec(trackSpec, spec)
        }

        // Both loads read resultUri; only this one, into bgPreview, adds the BlurTransformation(20) step.
        Glide.with(this)
            .load(resultUri)
            .skipMemoryCache(true)
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .transform(BlurTransformation(20))
            .into(binding!!.bgPreview)

        // Memory and disk caching are both off, so each load reads the current contents behind the
        // URI.
        Glide.with(this)
            .load(resultUri)
            .skipMemoryCache(true)
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .into(binding!!.ivResult)

        // Sent from initViews with the params of the copied spec, after it has been filled from
        // the intent.
        ModuleTrackHelper.trackEvent(
            1,
            "puzzle_unlock_page",
            "show",
            TrackSpecIntentHelper.toTrackParams(trackSpec)
        )
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so returning to the page requests a new ad into the same
        // container.
        AdUnits.resultPageAd.loadAd(binding!!.adContainer, this)
    }
}
