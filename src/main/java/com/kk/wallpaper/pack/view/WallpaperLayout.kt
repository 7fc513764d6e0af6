package com.kk.wallpaper.pack.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.bumptech.glide.Glide
import util.DisplayUtils

// Shows a wallpaper's content as the home screen would: laid out at screen size, scaled to this view
class WallpaperLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    var isPlaying = false
    var wallpaperView: View? = null
        private set
    private var viewScale = 1f

    fun setViewScale(scale: Float) {
        viewScale = scale
        wallpaperView?.let { applyScale(it) }
    }

    // content: anything Glide loads (a downloaded file, a bitmap)
    fun setData(content: Any) {
        release()
        val screenWidth = DisplayUtils.getScreenWidth(context)
        val screenHeight = resources.displayMetrics.heightPixels
        val view = ImageView(context).apply { scaleType = ImageView.ScaleType.CENTER_CROP }
        addView(view, LayoutParams(screenWidth, screenHeight))
        applyScale(view)
        Glide.with(view).load(content).into(view)
        wallpaperView = view
    }

    fun release() {
        removeAllViews()
        wallpaperView = null
    }

    private fun applyScale(view: View) {
        view.pivotX = 0f
        view.pivotY = 0f
        view.scaleX = viewScale
        view.scaleY = viewScale
    }
}
