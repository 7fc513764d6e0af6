/*
 * RecyclerView adapter that shows each StickerConfig's image by URL through Glide. Callers fill
 * the public items list and must notify the adapter of changes themselves.
 */
package stickerdetail

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.ikeyboard.theme.love.heart.neon.R

class StickerElementAdapter : RecyclerView.Adapter<StickerElementAdapter.Holder>() {
    val items = mutableListOf<StickerConfig>()

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_sticker_element, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        // The placeholder color stays visible while the image loads.
        Glide.with(holder.image).load(items[position].url).placeholder(R.color.item_default_background).into(holder.image)
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * The root of the item layout must be an ImageView, or this cast throws.
         */
        val image = view as ImageView
    }
}
