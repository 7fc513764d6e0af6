/*
 * Shows a single 18sp text view built in code, with no layout file, that fills the about_version
 * format with the app name and the build's version name.
 */
package com.bralerix.ui.settings

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.ikeyboard.theme.love.heart.neon.BuildConfig
import com.ikeyboard.theme.love.heart.neon.R

class AboutActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(TextView(this).apply {
            text = getString(R.string.about_version, getString(R.string.app_name), BuildConfig.VERSION_NAME)
            textSize = 18f
        })
    }
}
