/*
 * RecyclerView adapter over a mixed list of items that uses layout resource ids as view types.
 * Theme page items get a MoreAppsViewHolder whose clicks are forwarded to onItemClick. Native ad
 * items bind their ad, and anything else gets an unbound placeholder row.
 */
package app.store.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ikeyboard.theme.love.heart.neon.R
import com.bralerix.data.model.Item
import com.bralerix.data.model.NativeAdItem
import com.bralerix.data.model.ThemePageItem
import databinding.MoreAppsItemBinding
import em.DefaultViewHolder
import em.NativeAdViewHolder
import xo.MoreAppsViewHolder

class ThemePageAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Filled directly by callers. Nothing here calls notify methods, so callers must do that after
     * changing it.
     */
    val items = ArrayList<Item>()
    /**
     * Read on each click, so it can be set or replaced after holders exist. Null ignores clicks.
     */
    var onItemClick: ((ThemePageItem) -> Unit)? = null

    override fun getItemViewType(position: Int): Int {
        return when (items[position]) {
            is ThemePageItem -> R.layout.more_apps_item_no_title
            is NativeAdItem -> R.layout.native_ad_item
            else -> R.layout.ad_placeholder_item
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            R.layout.more_apps_item_no_title -> MoreAppsViewHolder(
                MoreAppsItemBinding.inflate(LayoutInflater.from(parent.context), parent)
            ) {
                onItemClick?.invoke(it)
            }
            R.layout.native_ad_item -> NativeAdViewHolder.create(parent)
            else -> DefaultViewHolder.create(parent)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Items that are neither type are left unbound. The holder checks skip binding if a
        // recycled holder does not match the item.
        when (val item = items[position]) {
            is ThemePageItem -> {
                if (holder is MoreAppsViewHolder) {
                    holder.bind(item)
                }
            }
            is NativeAdItem -> {
                if (holder is NativeAdViewHolder) {
                    holder.bindAd(item.ad)
                }
            }
        }
    }

    override fun getItemCount(): Int = items.size
}
