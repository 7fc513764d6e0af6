/*
 * Wraps the block in ClickHandler before setting it as the view's click listener.
 */
package clickext

import android.view.View
import rg.ClickHandler

fun View.setOnSingleClickListener(block: (View) -> Unit) {
    setOnClickListener(ClickHandler(View.OnClickListener(block)))
}
