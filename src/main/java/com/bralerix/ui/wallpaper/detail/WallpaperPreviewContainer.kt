package com.bralerix.ui.wallpaper.detail

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

// Holds the wallpaper preview layers of the detail page
class WallpaperPreviewContainer @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs)
