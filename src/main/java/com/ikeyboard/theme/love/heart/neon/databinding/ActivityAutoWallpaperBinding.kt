/*
 * View binding for the auto wallpaper screen: inflate creates the activity_auto_wallpaper layout
 * and fetches every named child once, so callers use typed fields instead of id lookups. getRoot
 * returns the inflated root for the caller to attach.
 */
package com.ikeyboard.theme.love.heart.neon.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.view.ViewCompat
import androidx.viewbinding.ViewBinding
import com.bralerix.plugin.ad.AdContainerView
import com.bralerix.ui.banner.BannerView
import com.bralerix.ui.weiget.StatusPageView
import com.ikeyboard.theme.love.heart.neon.R

class ActivityAutoWallpaperBinding(
    private val rootView: ConstraintLayout,
    val adContainer: AdContainerView,
    val bannerView: BannerView,
    val groupContent: Group,
    val ivClose: ImageView,
    val ivSetting: ImageView,
    val statusPage: StatusPageView,
    val tvStart: TextView,
    val tvTitle: TextView,
    val viewSettingRed: View,
) : ViewBinding {
    override fun getRoot() = rootView

    companion object {
        fun inflate(inflater: LayoutInflater): ActivityAutoWallpaperBinding {
            // Inflated with no parent and without attaching, so the root stays free until the
            // caller adds it; the cast fails if the layout's root is not a ConstraintLayout.
            val view = inflater.inflate(R.layout.activity_auto_wallpaper, null, false) as ConstraintLayout
            // Arguments follow the constructor's order, and requireViewById throws if an id is
            // absent from the layout.
            return ActivityAutoWallpaperBinding(
                view,
                ViewCompat.requireViewById(view, R.id.adContainer),
                ViewCompat.requireViewById(view, R.id.bannerView),
                ViewCompat.requireViewById(view, R.id.groupContent),
                ViewCompat.requireViewById(view, R.id.ivClose),
                ViewCompat.requireViewById(view, R.id.ivSetting),
                ViewCompat.requireViewById(view, R.id.statusPage),
                ViewCompat.requireViewById(view, R.id.tvStart),
                ViewCompat.requireViewById(view, R.id.tvTitle),
                ViewCompat.requireViewById(view, R.id.viewSettingRed),
            )
        }
    }
}
