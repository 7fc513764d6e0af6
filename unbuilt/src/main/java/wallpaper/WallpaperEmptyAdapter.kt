/*
 * Binds WallpaperItem entries of items to WallpaperItemViewHolder, leaving any other item type or
 * a missing position unbound. Clicks report a position counted within the data by subtracting
 * headCount, while the view type is looked up with the raw adapter position.
 */
package wallpaper

import android.annotation.SuppressLint
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ikeyboard.theme.love.heart.neon.R
import com.bralerix.data.model.Item
import com.bralerix.data.model.WallpaperItem
import com.bralerix.data.model.wallpaper.Wallpaper
import recycler.BaseAdapter
import viewholder.WallpaperItemViewHolder

@SuppressLint("NotifyDataSetChanged")
open class WallpaperEmptyAdapter : BaseAdapter<Item>(R.layout.item_wallpaper_empty) {

    final override fun createItemViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val holder = WallpaperItemViewHolder.create(parent)
        holder.itemView.setOnClickListener {
            // Example: with headCount 1, a click at adapter position 3 reports position 2.
            onItemClickListener?.onItemClick(it, holder.adapterPosition - headCount,
                getItemViewType(holder.adapterPosition))
        }
        return holder
    }

    final override fun bindItemViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // getOrNull returns null past the end instead of throwing, so the holder is simply left
        // unbound.
        val item = items.getOrNull(position)

        (item as? WallpaperItem)?.let { wallpaperItem ->

            (holder as? WallpaperItemViewHolder)?.bind(wallpaperItem.wallpaper)
        }

    }

    open fun updateWallpapers(newWallpapers: List<Wallpaper>, w: Wallpaper)
    {
        throw NullPointerException()
    }
}
