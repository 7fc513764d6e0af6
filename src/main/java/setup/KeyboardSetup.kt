package setup

import android.content.Context
import android.provider.Settings
import android.view.inputmethod.InputMethodManager

// The keyboard is set up once it is enabled and picked as the current input method
object KeyboardSetup {
    fun isSetupRequired(context: Context): Boolean {
        val imm = context.getSystemService(InputMethodManager::class.java)!!
        val enabled = imm.enabledInputMethodList.any { it.packageName == context.packageName }
        val current = Settings.Secure.getString(context.contentResolver, Settings.Secure.DEFAULT_INPUT_METHOD).orEmpty()
        return !enabled || !current.startsWith(context.packageName + "/")
    }
}
