/*
 * Grid adapter of store items, each shown as a Glide thumbnail with its title; a tap hands the
 * bound item to the onClick callback.
 */
package app.sticker

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import app.data.StoreItem
import com.bumptech.glide.Glide
import com.ikeyboard.theme.love.heart.neon.R

class StoreItemAdapter(private val onClick: (StoreItem) -> Unit) : RecyclerView.Adapter<StoreItemAdapter.Holder>() {
    val items = ArrayList<StoreItem>()

    /**
     * Replaces the whole list and redraws every row, so callers pass the full set each time.
     */
    fun setItems(list: List<StoreItem>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_store_page, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        Glide.with(holder.thumb).load(item.thumbUrl).placeholder(R.color.item_default_background).into(holder.thumb)
        holder.title.text = item.title
        // The listener captures the item rather than the position, and each rebind refreshes it
        // with the row's current item.
        holder.itemView.setOnClickListener { onClick(item) }
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val thumb: ImageView = ViewCompat.requireViewById(view, R.id.storeThumb)
        val title: TextView = ViewCompat.requireViewById(view, R.id.storeTitle)
    }
}
