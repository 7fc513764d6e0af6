/*
 * Opens keyboard setup, with source home_preview, while KeyboardSetup says setup is required, and
 * the tryout keyboard screen otherwise. The check runs on every tap, so enabling the keyboard
 * changes where the next tap goes.
 */
package xo

import android.content.Intent
import android.view.View
import com.android.inputmethod.latin.setup.SetupKeyboardActivity
import com.bralerix.ui.tryout.TryoutKeyboardActivity
import setup.KeyboardSetup
import source.SourceBundles

class KeyboardContainerClickListener(private val holder: ThemeTopViewHolder) : View.OnClickListener {
    override fun onClick(v: View) {
        val context = v.context
        if (KeyboardSetup.isSetupRequired(context)) {
            context.startActivity(SetupKeyboardActivity.newIntent(context, SourceBundles.create("0", "home_preview")))
        } else {
            context.startActivity(Intent(context, TryoutKeyboardActivity::class.java))
        }
    }
}
