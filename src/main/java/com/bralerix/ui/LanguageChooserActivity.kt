/*
 * Shows, as a plain list, the display name of each locale in the current configuration, in the
 * configuration's order. The rows have no click handler.
 */
package com.bralerix.ui

import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.ConfigurationCompat

class LanguageChooserActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val locales = ConfigurationCompat.getLocales(resources.configuration)
        val names = (0 until locales.size()).map { locales[it].displayName }
        setContentView(ListView(this).apply {
            adapter = ArrayAdapter(this@LanguageChooserActivity, android.R.layout.simple_list_item_1, names)
        })
    }
}
