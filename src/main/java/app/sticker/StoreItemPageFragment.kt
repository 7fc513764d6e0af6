package app.sticker

import app.data.StickerRepository
import app.data.StoreItem
import com.bralerix.emoticon.ui.activity.EmoticonContentActivity

abstract class StoreItemPageFragment(private val page: String) : StorePageFragment() {
    override val adapter = StoreItemAdapter { onItemClick(it) }

    override suspend fun loadItems() {
        adapter.setItems(StickerRepository.fetchPage(page))
    }

    // Subclasses open the item's detail screen
    open fun onItemClick(item: StoreItem) {}
}

class CoolFontPageFragment : StoreItemPageFragment("coolfonts")

class TextArtPageFragment : StoreItemPageFragment("textart")

class SoundPageFragment : StoreItemPageFragment("sounds")

class TextFacePageFragment : StoreItemPageFragment("textfaces") {
    override fun onItemClick(item: StoreItem) {
        startActivity(EmoticonContentActivity.newIntent(requireContext(), item.key, item.title))
    }
}
