/*
 * Wraps the AI-background progress header layout in a FrameLayout and gives callers a typed
 * binding to its child views. The init block inflates the layout, adds it as the only child, then
 * looks up each required child in a fixed chain. If any lookup fails, it throws a
 * NullPointerException that names the missing view's resource. The inflated flag turns true once
 * the framework calls onFinishInflate.
 */
package com.quaberia.diy.theme.ai.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.viewbinding.ViewBindings
import com.airbnb.lottie.LottieAnimationView
import com.ikeyboard.theme.love.heart.neon.R
import databinding.ItemDiyBgAiProgressHeaderBinding

class BgAiProgressHeaderView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    val binding: ItemDiyBgAiProgressHeaderBinding

    init {
        // The layout is inflated with attachToRoot false, so v is the layout's own root, which the
        // binding later casts to CardView; it is then attached by hand on the next line.
        val v = LayoutInflater.from(context).inflate(R.layout.item_diy_bg_ai_progress_header, this, false)
        addView(v)
        // Bind the child views; the id of the first missing one is reported
        binding = run {
            // id is reassigned just before each lookup, so when a lookup returns null and control
            // falls out of the chain, id still holds the missing view's id for the error message.
            var id = R.id.bgContentCover
            val bgContentCover = ViewBindings.findChildViewById<View>(v, id)
            if (bgContentCover != null) {
                id = R.id.cardContent
                // cardContent is only checked for presence and is not passed into the binding.
                if (ViewBindings.findChildViewById<CardView>(v, id) != null) {
                    id = R.id.ivContent
                    val ivContent = ViewBindings.findChildViewById<AppCompatImageView>(v, id)
                    if (ivContent != null) {
                        id = R.id.ivFailed
                        val ivFailed = ViewBindings.findChildViewById<AppCompatImageView>(v, id)
                        if (ivFailed != null) {
                            id = R.id.loadingGeneral
                            val loadingGeneral = ViewBindings.findChildViewById<LottieAnimationView>(v, id)
                            if (loadingGeneral != null) {
                                id = R.id.progressBar
                                val progressBar = ViewBindings.findChildViewById<ProgressBar>(v, id)
                                if (progressBar != null) {
                                    id = R.id.tvCheckNow
                                    val tvCheckNow = ViewBindings.findChildViewById<AppCompatTextView>(v, id)
                                    if (tvCheckNow != null) {
                                        id = R.id.tvProgressText
                                        val tvProgressText = ViewBindings.findChildViewById<AppCompatTextView>(v, id)
                                        if (tvProgressText != null) {
                                            id = R.id.tvState
                                            val tvState = ViewBindings.findChildViewById<AppCompatTextView>(v, id)
                                            if (tvState != null) {
                                                // return@run exits only the run block, so binding is
                                                // assigned here; code after the chain runs only when
                                                // some view was missing.
                                                return@run ItemDiyBgAiProgressHeaderBinding(
                                                    v as CardView,
                                                    bgContentCover,
                                                    ivContent,
                                                    ivFailed,
                                                    loadingGeneral,
                                                    progressBar,
                                                    tvCheckNow,
                                                    tvProgressText,
                                                    tvState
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
            // getResourceName converts the numeric id into its resource name so the exception
            // message is readable.
            val resourceName = v.resources.getResourceName(id)
            throw NullPointerException("Missing required view with ID: $resourceName")
        }
    }

    /**
     * This property initializer runs after the init block, and the flag only becomes true when the
     * view is inflated from XML, since LayoutInflater then calls onFinishInflate; a view built in
     * code keeps it false.
     */
    var inflated: Boolean = false

    override fun onFinishInflate() {
        super.onFinishInflate()
        inflated = true
    }
}
