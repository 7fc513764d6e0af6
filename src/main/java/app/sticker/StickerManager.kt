package app.sticker

// Holds the My tab's delete mode and tells the pages that listen
class StickerManager {
    private val listeners = mutableListOf<StickerManagerAware>()

    var deleteMode = false
        set(value) {
            field = value
            listeners.forEach { it.setDeleteMode(value) }
        }

    fun addListener(l: StickerManagerAware) {
        listeners.add(l)
        l.setDeleteMode(deleteMode)
    }

    fun removeListener(l: StickerManagerAware) {
        listeners.remove(l)
    }
}
