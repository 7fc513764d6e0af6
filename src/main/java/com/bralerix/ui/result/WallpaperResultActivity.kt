/*
 * start() puts the wallpaper into the launch intent under EXTRA_WALLPAPER, and initViews reads it
 * back and has Glide load, centre-cropped into ivWallpaper, whatever ResourceUtils.imageOf gives
 * for it.
 */
package com.bralerix.ui.result

import android.app.Activity
import android.content.Intent
import base.BindingActivity
import com.bralerix.data.model.wallpaper.Wallpaper
import com.bumptech.glide.Glide
import databinding.ActivityWallpaperResultBinding
import util.ResourceUtils

// Shown once a wallpaper has been set
class WallpaperResultActivity : BindingActivity<ActivityWallpaperResultBinding>() {

    override fun inflateBinding() = ActivityWallpaperResultBinding.inflate(layoutInflater)

    override fun initViews() {
        // When start() was given null, the extra is absent and nothing is loaded, so the image
        // view stays empty.
        intent.getParcelableExtra<Wallpaper>(EXTRA_WALLPAPER)?.let {
            Glide.with(this).load(ResourceUtils.imageOf(it, resources)).centerCrop().into(binding.ivWallpaper)
        }
    }

    companion object {
        private const val EXTRA_WALLPAPER = "wallpaper"

        fun start(activity: Activity, wallpaper: Wallpaper?) {
            activity.startActivity(Intent(activity, WallpaperResultActivity::class.java).putExtra(EXTRA_WALLPAPER, wallpaper))
        }
    }
}
