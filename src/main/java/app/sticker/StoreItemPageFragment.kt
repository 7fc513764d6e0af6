package app.sticker

import app.data.StickerRepository
import app.data.StoreItem

abstract class StoreItemPageFragment(private val page: String) : StorePageFragment() {
    override val adapter = StoreItemAdapter { onItemClick(it) }

    override suspend fun loadItems() {
        adapter.setItems(StickerRepository.fetchPage(page))
    }

    // Subclasses open the item's detail screen; none is in the build yet
    open fun onItemClick(item: StoreItem) {}
}

class CoolFontPageFragment : StoreItemPageFragment("coolfonts")

class TextArtPageFragment : StoreItemPageFragment("textart")

class SoundPageFragment : StoreItemPageFragment("sounds")

class TextFacePageFragment : StoreItemPageFragment("textfaces")
