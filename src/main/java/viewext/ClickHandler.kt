/*
 * Sets click listeners that wrap a block in rg.ClickHandler, either directly on a view or through
 * a delegating listener class.
 */
package viewext

import android.view.View

object ClickHandler {
    fun setClickListener(view: View, block: () -> Unit) = view.setOnClickListener(rg.ClickHandler { block() })

    class Listener(block: (View) -> Unit) : View.OnClickListener by rg.ClickHandler(block)
}
