/*
 * Shows text-art previews in a RecyclerView, each cell given a background that repeats every six
 * positions. onCreateViewHolder inflates and binds the cell by hand, onBindItemViewHolder binds
 * only BritenixViewItem entries, and a tap passes the item to the onItemClick callback given to
 * the constructor.
 */
package app.britenix

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import app.adapter.BaseRecyclerAdapter
import app.databinding.ItemRecommendTextArtBinding
import app.res.ResourceUtils
import com.ikeyboard.theme.love.heart.neon.R
import com.bralerix.data.model.Item
import com.bralerix.ui.britenix.list.BritenixViewItem
import com.bralerix.widget.RatioFrameLayout

class RecommendTextArtAdapter(val onItemClick: (BritenixViewItem)->Unit) : BaseRecyclerAdapter<Item>(R.layout.item_recommend_text_art, 0, 6) {
    inner class TextArtViewHolder(
        val binding: ItemRecommendTextArtBinding,
    ): RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_recommend_text_art, parent, false)
        /**
         * Only tvContent is required; if it is missing, its resource name goes into the thrown
         * NullPointerException.
         */
        val tvContent = ViewBindings.findChildViewById<AppCompatTextView>(view, R.id.tvContent)
        if (tvContent == null) {
            val resourceName = view.resources.getResourceName(R.id.tvContent)
            throw NullPointerException("Missing required view with ID: $resourceName")
        }
        /**
         * The cast needs the layout root to be a RatioFrameLayout.
         */
        return TextArtViewHolder(ItemRecommendTextArtBinding(view as RatioFrameLayout, tvContent))
    }

    override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The range check and getOrNull skip stale positions. Items that are not BritenixViewItem
        // are left unbound.
        if (holder is TextArtViewHolder && position in 0 until items.size) {
            when (val item = items.getOrNull(position)) {
                is BritenixViewItem -> holder.bind(item, position)
            }
        }
    }

    private fun TextArtViewHolder.bind(item: BritenixViewItem, position: Int) {
        with(binding) {
            // A null preview shows empty text, clearing any text left over from a recycled cell.
            tvContent.text = item.preview ?: ""
            // The background index is position modulo 6: positions 0 to 5 use indices 0 to 5, and
            // position 7 reuses index 1.
            root.setBackgroundResource(ResourceUtils.backgroundResIds[position % 6])
            // The listener captures this item, so rebinding a recycled holder replaces it with the
            // new item.
            root.setOnClickListener { onItemClick(item) }
        }
    }

    companion object {
        const val viewType = 0
    }
}
