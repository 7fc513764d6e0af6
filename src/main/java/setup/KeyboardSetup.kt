/*
 * Asks ImeEnvironment whether the keyboard still needs setup for this context.
 */
package setup

import android.content.Context
import ime.ImeEnvironment

object KeyboardSetup {
    fun isSetupRequired(context: Context): Boolean = ImeEnvironment.needsSetup(context)
}
