/*
 * Forwards a long press to the adapter's callback with the url and position given at creation;
 * returning true consumes the press.
 */
package app.sticker2

import android.view.View

class StickerLongClickListener(
    private val adapter: StickerAdapter,
    private val url: String?,
    private val position: Int,
) : View.OnLongClickListener {
    override fun onLongClick(v: View): Boolean {
        adapter.callback.onStickerLongClick(url, position)
        return true
    }
}
