/*
 * Keeps its own wallpaper list for a RecyclerView, binds rows through WallpaperItemViewHolder and
 * passes each tapped wallpaper to the callback.
 */
package wallpaper.home

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bralerix.data.model.wallpaper.Wallpaper
import viewholder.WallpaperItemViewHolder

class WallpaperListAdapter(private val onClick: (Wallpaper) -> Unit) : RecyclerView.Adapter<WallpaperItemViewHolder>() {
    private val items = mutableListOf<Wallpaper>()

    /**
     * Copies the new list in place of the old one and redraws every row, with no diffing or item
     * animations.
     */
    fun submit(wallpapers: List<Wallpaper>) {
        items.clear()
        items.addAll(wallpapers)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = WallpaperItemViewHolder.create(parent)

    override fun onBindViewHolder(holder: WallpaperItemViewHolder, position: Int) {
        val wallpaper = items[position]
        holder.bind(wallpaper)
        holder.itemView.setOnClickListener { onClick(wallpaper) }
    }

    override fun getItemCount() = items.size
}
