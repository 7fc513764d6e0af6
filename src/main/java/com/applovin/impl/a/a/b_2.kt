package com.applovin.impl.a.a

import android.view.View
import app.theme.holder.ThemePreviewHolder

class b_2(private val target: Any, private val id: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (id) {
            11 -> (target as ThemePreviewHolder.PreviewHolderListener).onPreviewSwitched()
        }
    }
}
