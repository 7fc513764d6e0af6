/*
 * Installs a click listener that runs the action through the ClickExt wrapper rather than calling
 * it directly.
 */
package common

import android.view.View

object ClickUtils {
    fun setSingleClick(view: View, action: () -> Unit) = view.setOnClickListener(ClickExt.ClickWrapper { action() })
}
