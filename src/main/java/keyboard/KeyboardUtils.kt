package keyboard

import android.content.Context
import android.provider.Settings

object KeyboardUtils {
    // True until this app's keyboard is both enabled and picked as the input method
    fun needSetup(context: Context): Boolean {
        val resolver = context.contentResolver
        val enabled = Settings.Secure.getString(resolver, Settings.Secure.ENABLED_INPUT_METHODS).orEmpty()
        val current = Settings.Secure.getString(resolver, Settings.Secure.DEFAULT_INPUT_METHOD).orEmpty()
        return !enabled.contains(context.packageName + "/") || !current.startsWith(context.packageName + "/")
    }
}
