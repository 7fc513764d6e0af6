/*
 * Store pages backed by a generic StoreItem list. The base class fetches the named page from
 * StickerRepository into a StoreItemAdapter, and each subclass opens its own detail screen for a
 * tapped item.
 */
package app.sticker

import android.content.Intent
import androidx.lifecycle.lifecycleScope
import app.data.StickerRepository
import app.data.StoreItem
import com.bralerix.emoticon.ui.activity.EmoticonContentActivity
import com.bralerix.sound.ui.SoundDetailActivity
import com.bralerix.ui.britenix.detail.BritenixDetailActivity
import com.bralerix.zallerio.ZalleRioDetailActivity
import kotlinx.coroutines.launch
import repository.CoolFontRepository
import repository.SoundRepository

abstract class StoreItemPageFragment(private val page: String) : StorePageFragment() {
    override val adapter = StoreItemAdapter { onItemClick(it) }

    override suspend fun loadItems() {
        // An exception from the fetch reaches StorePageFragment.load, which turns it into the
        // error state.
        adapter.setItems(StickerRepository.fetchPage(page))
    }

    // Subclasses open the item's detail screen
    open fun onItemClick(item: StoreItem) {}
}

class CoolFontPageFragment : StoreItemPageFragment("coolfonts") {
    override fun onItemClick(item: StoreItem) {
        // The fetch runs in lifecycleScope, so destroying the fragment cancels it and nothing
        // opens.
        lifecycleScope.launch {
            // If the font fetch throws or returns null, the tap does nothing.
            val font = runCatching { CoolFontRepository.fetchFont(item.key) }.getOrNull() ?: return@launch
            startActivity(ZalleRioDetailActivity.createIntent(requireContext(), font, null))
        }
    }
}

class TextArtPageFragment : StoreItemPageFragment("textart") {
    override fun onItemClick(item: StoreItem) {
        startActivity(Intent(requireContext(), BritenixDetailActivity::class.java).putExtra("res_key", item.key).putExtra("res_type", 2))
    }
}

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
        // Text faces open straight away with the item's key and title, with no fetch first.
        startActivity(EmoticonContentActivity.newIntent(requireContext(), item.key, item.title))
    }
}
