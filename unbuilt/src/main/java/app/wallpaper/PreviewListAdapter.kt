/*
 * Adapter for a mixed vertical list of wallpaper previews, native ads, loading rows,
 * more-wallpaper tiles and titles. getItemViewType maps each item's class to a layout resource id,
 * and onCreateViewHolder switches on that same id to build the matching holder. onBindViewHolder
 * then fills a holder only when both the holder and the item have the expected types. Callers fill
 * `items` and set the two callback fields, and taps on created holders report back through those
 * fields.
 */
package app.wallpaper

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ikeyboard.theme.love.heart.neon.R
import com.bralerix.data.model.Item
import com.bralerix.data.model.LoadingItem
import com.bralerix.data.model.NativeAdItem
import com.bralerix.data.model.TitleItem
import com.bralerix.data.model.WallpaperItem
import com.bralerix.data.model.wallpaper.Wallpaper
import com.bralerix.data.model.wallpaper.WallpaperPreviewItem
import com.bralerix.data.model.wallpaper.isLocked
import databinding.WallpaperPreviewItemBinding
import holder.DefaultViewHolder
import holder.LoadingItemHolder
import holder.NativeAdViewHolder
import holder.TitleViewHolder
import morewallpaper.WallpaperItemViewHolder

internal class PreviewListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Public mutable backing list that positions index into directly; the adapter never calls
     * notify itself, so whoever edits it must do so.
     */
    val items: ArrayList<Item> = ArrayList()
    /**
     * Read inside the preview holder's callback when it fires, so it can be assigned after holders
     * exist.
     */
    var onRetryClick: (() -> Unit)? = null
    var wallpaperSelectListener: ((wallpaper: Wallpaper) -> Unit)? = null

    /**
     * The layout id doubles as the view type, and any unmatched item falls to ad_placeholder_item,
     * which the else branch of onCreateViewHolder turns into a DefaultViewHolder.
     */
    override fun getItemViewType(position: Int): Int {
        return when (items[position]) {
            is WallpaperPreviewItem -> R.layout.wallpaper_preivew_item
            is NativeAdItem -> R.layout.native_ad_item
            is LoadingItem -> R.layout.loading_item
            is WallpaperItem -> R.layout.more_wallpaper_item
            is TitleItem -> R.layout.title_item
            else -> R.layout.ad_placeholder_item
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Each branch needs both types to match; on a mismatch nothing is bound and the holder keeps
     * whatever it showed before.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        if (holder is PreviewHolder && item is WallpaperPreviewItem) {
            val context = holder.binding.root.context
            val wallpaper = item.wallpaper
            // A fresh pager adapter is built on every bind, so rebinding resets the horizontal
            // preview row.
            val adapter = WallpaperPagerAdapter(wallpaper)
            holder.binding.previewRV.run {
                layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
                this.adapter = adapter
                setHasFixedSize(true)
            }
            // A null or empty author name gives blank text; otherwise the name gets an "@" prefix,
            // so "neon" shows as "@neon".
            holder.binding.tvAuthorName.text = if (wallpaper?.author?.name.isNullOrEmpty()) {
                ""
            } else {
                buildString {
                    append('@')
                    append(wallpaper?.author?.name)
                }
            }
            // isLocked picks the Unlock label over Apply.
            holder.binding.tvAction.text =
                context.getString(if (wallpaper.isLocked()) R.string.unlock else R.string.apply)
            // The listener is set again on every bind and hands the tap to the holder's own
            // onActionClick.
            holder.binding.tvAction.setOnClickListener {
                holder.onActionClick()
            }
        } else if (holder is NativeAdViewHolder && item is NativeAdItem) {
            holder.bind(item.ad)
        } else if (item is WallpaperItem && holder is WallpaperItemViewHolder) {
            holder.bind(item.wallpaper)
        } else if (item is TitleItem && holder is TitleViewHolder) {
            holder.bind(item)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            R.layout.loading_item -> LoadingItemHolder.create(parent)
            R.layout.native_ad_item -> NativeAdViewHolder.create(parent)
            R.layout.title_item -> TitleViewHolder.create(parent)
            R.layout.more_wallpaper_item -> WallpaperItemViewHolder.create(parent).apply {
                // The position is read at click time, so the tap hits the current item; getOrNull
                // returns null for NO_POSITION (-1) or a stale index, and the safe cast ignores
                // rows that are not wallpapers.
                itemView.setOnClickListener {
                    (items.getOrNull(bindingAdapterPosition) as? WallpaperItem)?.wallpaper?.let {
                        wallpaperSelectListener?.invoke(it)
                    }
                }
            }

            R.layout.wallpaper_preivew_item -> {
                // The trailing lambda forwards the holder's retry callback to onRetryClick.
                PreviewHolder(
                    WallpaperPreviewItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                ) {
                    onRetryClick?.invoke()
                }
            }
            else -> DefaultViewHolder.create(parent)
        }
    }
}
