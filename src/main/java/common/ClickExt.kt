/*
 * Wraps a lambda as a click listener whose calls are delegated to a ClickHandler built around it.
 */
package common

import android.view.View
import rg.ClickHandler

object ClickExt {
    class ClickWrapper(block: (View) -> Unit) : View.OnClickListener by ClickHandler(View.OnClickListener(block))
}
