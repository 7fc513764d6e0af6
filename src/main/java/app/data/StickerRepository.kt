/*
 * loadStickers fetches sticker/stickers.json on the IO dispatcher and stores the list in a
 * LiveData exposed read-only as stickersStore. fetchPage returns another page's list straight to
 * the caller, with no caching.
 */
package app.data

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.bralerix.model.Sticker2
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import repository.ContentApi

object StickerRepository {
    private val stickers = MutableLiveData<List<Sticker2>>()
    val stickersStore: LiveData<List<Sticker2>> = stickers

    suspend fun loadStickers() {
        // The fetch runs on IO, but the assignment runs back on the caller's dispatcher, where
        // setting value requires the main thread. A failing fetch throws to the caller and the old
        // list stays.
        stickers.value = withContext(Dispatchers.IO) {
            ContentApi.get<List<Sticker2>>("sticker/stickers.json", object : TypeToken<List<Sticker2>>() {}.type)
        }
    }

    // One list of the store's other pages: coolfonts, textart, sounds or textfaces
    suspend fun fetchPage(page: String): List<StoreItem> = withContext(Dispatchers.IO) {
        // The path comes from page, e.g. textart gives sticker/textart.json.
        ContentApi.get<List<StoreItem>>("sticker/$page.json", object : TypeToken<List<StoreItem>>() {}.type)
    }
}
