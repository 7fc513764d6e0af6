/*
 * Opens a typing page for trying a resource. The intent builders set the type, the source and the
 * track extras, and for type 3 onCreate makes the named pack the current keyboard theme.
 */
package com.bralerix.ui.tryout

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.bralerix.plugin.track.TrackSpec
import com.ikeyboard.theme.love.heart.neon.R
import theme.ThemeManager
import themedata.PackCurrentTheme
import themesave.DiyTheme

// The page where the user types to try a keyboard theme
class TryoutKeyboardActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tryout_keyboard)
        // Type 3 is the only type handled here, and it needs key_package_name, which
        // getThemeIntent sets, or the !! throws.
        if (intent.getIntExtra(EXTRA_TYPE, 0) == 3) {
            ThemeManager.Holder.instance.currentTheme = PackCurrentTheme(intent.getStringExtra("key_package_name")!!)
        }
    }

    companion object {
        const val EXTRA_TYPE = "key_tryout_type"
        const val EXTRA_SOURCE = "key_source"

        // type names the tried resource, e.g. 10 cool font, 11 sticker
        fun newIntent(context: Context, type: Int, source: String, spec: TrackSpec?): Intent =
            Intent(context, TryoutKeyboardActivity::class.java)
                .putExtra(EXTRA_TYPE, type)
                .putExtra(EXTRA_SOURCE, source)
                .apply { spec?.extras?.forEach { (key, value) -> putExtra(key, value) } }

        /**
         * Builds the same intent as newIntent.
         */
        fun buildIntent(context: Context, type: Int, source: String, spec: TrackSpec?) = newIntent(context, type, source, spec)

        /**
         * Puts themeUrl under key_package_name with type 3; the extra parameter is not used.
         */
        fun getThemeIntent(context: Context, themeUrl: String, extra: Any?, source: String, spec: TrackSpec): Intent =
            newIntent(context, 3, source, spec).putExtra("key_package_name", themeUrl)

        /**
         * Sets no type, so onCreate reads 0 and leaves the current theme alone; a null theme gives
         * a null package name.
         */
        fun newIntent(context: Context, source: String, theme: DiyTheme?, extra: Any?): Intent =
            Intent(context, TryoutKeyboardActivity::class.java)
                .putExtra(EXTRA_SOURCE, source)
                .putExtra("key_package_name", theme?.key)
    }
}
