package app.sticker

import android.view.View
import app.data.StickerRepository
import app.sticker2.StickerAdapter

class StickerPageFragment : StorePageFragment(), StickerCallback {
    override val adapter = StickerAdapter(this)

    override val spanCount = 3

    override suspend fun loadItems() = StickerRepository.loadStickers()

    override fun bindViews(view: View) {
        super.bindViews(view)
        StickerRepository.stickersStore.observe(viewLifecycleOwner) {
            adapter.stickers.clear()
            adapter.stickers.addAll(it)
            adapter.notifyDataSetChanged()
        }
    }

    override fun onStickerLongClick(url: String?, position: Int) {
        StickerPreviewDialog.newInstance(url).show(childFragmentManager, "StickerPreview")
    }
}
