/*
 * Passes the keyboard setup check through to ImeEnvironment.
 */
package keyboard

import android.content.Context
import ime.ImeEnvironment

object KeyboardUtils {
    fun needSetup(context: Context): Boolean = ImeEnvironment.needsSetup(context)
}
