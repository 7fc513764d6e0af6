/*
 * Pages that take a StickerManager and follow its delete mode.
 */
package app.sticker

interface StickerManagerAware {
    fun setManager(manager: StickerManager)

    fun setDeleteMode(isDeleteMode: Boolean)
}
