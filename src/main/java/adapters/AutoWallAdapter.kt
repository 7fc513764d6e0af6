/*
 * Header rows become a padded TextView and every other row a LinearLayout of thumbnails that is
 * rebuilt on each bind. Selection is kept in the items' isSelect flags and in the header group's
 * isAllSelect flag. A header tap and a thumbnail tap both change these flags, then
 * notifyDataSetChanged redraws every row and the listener receives the tapped group or item.
 */
package adapters

import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bralerix.selledor.data.SelleDorChildItem
import com.bumptech.glide.Glide
import com.ikeyboard.theme.love.heart.neon.R
import dimens.DpHelper
import model.AutoWallGroupItem
import selledor.ItemClickListener

// The auto wallpaper pick list: a "select all" header, then the wallpapers; only unlocked ones can be picked
class AutoWallAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var onItemClickListener: ItemClickListener? = null
    val list = mutableListOf<AutoWallGroupItem>()

    override fun getItemCount() = list.size

    /**
     * The view type depends only on isHeader, and onCreateViewHolder uses it to choose between a
     * TextView and a LinearLayout.
     */
    override fun getItemViewType(position: Int) = if (list[position].isHeader) TYPE_HEADER else TYPE_LIST

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = if (viewType == TYPE_HEADER) {
            TextView(parent.context).apply { setPadding(DpHelper.dp(12), DpHelper.dp(12), DpHelper.dp(12), DpHelper.dp(12)) }
        } else {
            LinearLayout(parent.context)
        }
        return object : RecyclerView.ViewHolder(view) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val group = list[position]
        val view = holder.itemView
        // Branches on the view's class, not the view type; this works because only header rows get
        // a TextView.
        if (view is TextView) {
            // isAllSelect true means the next tap selects, so the label offers select all; false
            // offers unselect all.
            view.setText(if (group.isAllSelect) R.string.auto_wall_select_all else R.string.auto_wall_unselect_all)
            view.setOnClickListener {
                // Applies the pending choice to the header group's own unlocked items, then flips
                // the flag. E.g. with isAllSelect true, every unlocked item becomes selected and
                // the label changes to unselect all, while locked items keep their state.
                group.items.filter { it.isUnlocked }.forEach { it.isSelect = group.isAllSelect }
                group.isAllSelect = !group.isAllSelect
                notifyDataSetChanged()
                onItemClickListener?.onItemClick(group)
            }
        } else {
            bindItems(view as LinearLayout, group.items)
        }
    }

    private fun bindItems(row: LinearLayout, items: List<SelleDorChildItem>) {
        // Old thumbnails are removed first, because a recycled row still holds the views added in
        // an earlier bind.
        row.removeAllViews()
        items.forEach { item ->
            val image = ImageView(row.context).apply {
                scaleType = ImageView.ScaleType.CENTER_CROP
                alpha = if (item.isSelect) 1f else 0.4f
                setOnClickListener {
                    // Taps on locked items change nothing and do not reach the listener.
                    if (!item.isUnlocked) return@setOnClickListener
                    item.isSelect = !item.isSelect
                    // Recomputes the first header's flag from this row. It offers select all while
                    // any unlocked item here is still unselected, e.g. two of three unlocked items
                    // picked gives true.
                    list.firstOrNull { it.isHeader }?.isAllSelect = items.any { it.isUnlocked && !it.isSelect }
                    notifyDataSetChanged()
                    onItemClickListener?.onItemClick(item)
                }
            }
            // Each thumbnail is 72 by 128 dp with an 8 dp gap after it; selected ones draw opaque
            // and the rest at 0.4 alpha.
            row.addView(image, LinearLayout.LayoutParams(DpHelper.dp(72), DpHelper.dp(128)).apply { marginEnd = DpHelper.dp(8) })
            Glide.with(image).load(item.thumbUrl).into(image)
        }
    }

    companion object {
        private const val TYPE_HEADER = 0
        private const val TYPE_LIST = 1
    }
}
