/*
 * Click listener that, for id 11 only, tells target that the preview was switched; target must be
 * a PreviewHolderListener.
 */
package app.theme.holder

import android.view.View

class PreviewSwitchClickListener(private val target: Any, private val id: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (id) {
            11 -> (target as ThemePreviewHolder.PreviewHolderListener).onPreviewSwitched()
        }
    }
}
