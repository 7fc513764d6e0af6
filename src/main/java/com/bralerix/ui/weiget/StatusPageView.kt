package com.bralerix.ui.weiget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.core.view.isVisible
import com.ikeyboard.theme.love.heart.neon.R

class StatusPageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs) {

    init {
        LayoutInflater.from(context).inflate(R.layout.view_status_page, this, true)
    }

    fun setRetryListener(listener: () -> Unit) {
        findViewById<View>(R.id.status_retry).setOnClickListener { listener() }
    }

    fun setErrorVisible(visible: Boolean) {
        findViewById<View>(R.id.status_error).isVisible = visible
    }

    fun setLoadingVisible(visible: Boolean) {
        findViewById<View>(R.id.status_loading).isVisible = visible
    }
}
