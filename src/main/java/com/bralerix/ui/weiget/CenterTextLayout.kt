package com.bralerix.ui.weiget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

// A tab button: its children follow its selected state
class CenterTextLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    init {
        isClickable = true
    }
}
