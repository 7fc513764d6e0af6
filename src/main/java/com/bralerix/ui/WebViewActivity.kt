/*
 * Shows the title from the "title" extra above a web view that loads the "url" extra.
 */
package com.bralerix.ui

import android.os.Bundle
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.webkit.WebView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity

class WebViewActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val title = TextView(this).apply { text = intent.getStringExtra("title"); textSize = 18f }
        val webView = WebView(this)
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(title)
            addView(webView, LinearLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT))
        })
        // With no url extra the page stays up with an empty web view, because the return only
        // skips the load.
        webView.loadUrl(intent.getStringExtra("url") ?: return)
    }
}
