/*
 * Routes one-off click listeners to the view's singleClick extension, and offers a listener class
 * that delegates every click to rg.ClickHandler.
 */
package utils

import android.view.View
import extensions.singleClick

object ClickUtils {
    fun setSingleClickListener(view: View, block: () -> Unit) = view.singleClick(block)

    class ClickHandler(listener: View.OnClickListener) : View.OnClickListener by rg.ClickHandler(listener)
}
