/*
 * Inflates a status page with loading, error and retry views into itself and switches each of them
 * on request.
 */
package com.bralerix.ui.weiget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.core.view.ViewCompat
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
        // Each call replaces the previous click listener; requireViewById throws if the layout
        // lacks the id, here and in the two setters below.
        ViewCompat.requireViewById<View>(this, R.id.status_retry).setOnClickListener { listener() }
    }

    fun setErrorVisible(visible: Boolean) {
        ViewCompat.requireViewById<View>(this, R.id.status_error).isVisible = visible
    }

    fun setLoadingVisible(visible: Boolean) {
        ViewCompat.requireViewById<View>(this, R.id.status_loading).isVisible = visible
    }
}
