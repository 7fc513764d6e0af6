package app.sticker

import android.content.Intent
import androidx.lifecycle.lifecycleScope
import app.data.StickerRepository
import app.data.StoreItem
import com.bralerix.emoticon.ui.activity.EmoticonContentActivity
import com.bralerix.sound.ui.SoundDetailActivity
import kotlinx.coroutines.launch
import repository.SoundRepository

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

class SoundPageFragment : StoreItemPageFragment("sounds") {
    // A pack that fails to load reaches the detail page without a sound, which shows the network error
    override fun onItemClick(item: StoreItem) {
        lifecycleScope.launch {
            val sound = runCatching { SoundRepository.fetchSound(item.key) }.getOrNull()
            startActivity(Intent(requireContext(), SoundDetailActivity::class.java).putExtra("key_sound", sound))
        }
    }
}

class TextFacePageFragment : StoreItemPageFragment("textfaces") {
    override fun onItemClick(item: StoreItem) {
        startActivity(EmoticonContentActivity.newIntent(requireContext(), item.key, item.title))
    }
}
