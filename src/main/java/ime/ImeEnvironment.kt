/*
 * needsSetup is true unless this app's keyboard is both enabled and the default.
 * ENABLED_INPUT_METHODS is a colon-separated list whose entries may carry subtypes after ";", so
 * each entry is cut there before its package is compared.
 */
package ime

import android.content.ComponentName
import android.content.Context
import android.provider.Settings

object ImeEnvironment {

    fun needsSetup(context: Context): Boolean = !isEnabled(context) || !isSelected(context)

    private fun isEnabled(context: Context): Boolean {
        val enabled = Settings.Secure.getString(context.contentResolver, Settings.Secure.ENABLED_INPUT_METHODS) ?: return false
        return enabled.split(':').any { isOurs(context, it.substringBefore(';')) }
    }

    private fun isSelected(context: Context): Boolean =
        isOurs(context, Settings.Secure.getString(context.contentResolver, Settings.Secure.DEFAULT_INPUT_METHOD))

    /**
     * A null or unparsable id counts as not this app's.
     */
    private fun isOurs(context: Context, id: String?): Boolean =
        id != null && ComponentName.unflattenFromString(id)?.packageName == context.packageName
}
