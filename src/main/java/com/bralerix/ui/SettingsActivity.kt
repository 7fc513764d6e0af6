/*
 * Shows only the preferences title as 18sp text that fills the page; the page has no setting
 * controls.
 */
package com.bralerix.ui

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.ikeyboard.theme.love.heart.neon.R

class SettingsActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(TextView(this).apply { setText(R.string.title_preferences); textSize = 18f })
    }
}
