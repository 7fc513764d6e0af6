/*
 * Sticker store page: a three-column grid filled from StickerRepository's stickersStore LiveData.
 * A tap opens the pack's detail screen, and a long press previews the image in a dialog.
 */
package app.sticker

import android.view.View
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import app.data.StickerRepository
import app.sticker2.StickerAdapter
import com.bralerix.ui.detail.StickerDetailActivity
import com.ikeyboard.theme.love.heart.neon.R

class StickerPageFragment : StorePageFragment(), StickerCallback {
    override val adapter = StickerAdapter(this)

    override val spanCount = 3

    override suspend fun loadItems() = StickerRepository.loadStickers()

    override fun bindViews(view: View) {
        super.bindViews(view)
        val list = ViewCompat.requireViewById<RecyclerView>(view, R.id.rvStore)
        list.addOnChildAttachStateChangeListener(object : RecyclerView.OnChildAttachStateChangeListener {
            override fun onChildViewAttachedToWindow(child: View) {
                // Listeners are attached as each row joins the window, and the position is read at
                // tap time, so a row recycled to a new position still opens the right pack.
                child.setOnClickListener { openPack(list.getChildAdapterPosition(child)) }
            }

            override fun onChildViewDetachedFromWindow(child: View) {}
        })
        // Each emission replaces the whole list and redraws the grid.
        StickerRepository.stickersStore.observe(viewLifecycleOwner) {
            adapter.stickers.clear()
            adapter.stickers.addAll(it)
            adapter.notifyDataSetChanged()
        }
    }

    private fun openPack(position: Int) {
        // A tap on a row that is being removed or not yet laid out has no position, and it is
        // ignored.
        if (position == RecyclerView.NO_POSITION) return
        startActivity(StickerDetailActivity.createIntent(context, adapter.stickers[position], "sticker_store"))
    }

    override fun onStickerLongClick(url: String?, position: Int) {
        // Only the url is used; the position is dropped.
        StickerPreviewDialog.newInstance(url).show(childFragmentManager, "StickerPreview")
    }
}
