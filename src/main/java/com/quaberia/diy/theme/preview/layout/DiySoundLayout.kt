package com.quaberia.diy.theme.preview.layout

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

// The sound editor's place in the DIY preview; the sound itself is chosen on the sound tab
class DiySoundLayout(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs)
