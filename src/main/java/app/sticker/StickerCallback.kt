/*
 * Receives a long press on a sticker, with its image url and list position.
 */
package app.sticker

interface StickerCallback {
    fun onStickerLongClick(url: String?, position: Int)
}
