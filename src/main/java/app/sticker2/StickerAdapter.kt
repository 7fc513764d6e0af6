/*
 * Shows Sticker2 previews in a RecyclerView and loads each one with Glide. The public stickers
 * list backs the adapter directly, and it does not observe that list, so whoever changes it has to
 * send the notify calls. Each bound row with a usable preview gets a StickerLongClickListener
 * carrying this adapter, the sticker's full image url and the row position.
 */
package app.sticker2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.ikeyboard.theme.love.heart.neon.R
import com.bralerix.model.Sticker2
import com.bralerix.widget.RoundedRatioImageView
import app.sticker.StickerCallback
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions

class StickerAdapter(val callback: StickerCallback) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Item count and binding both read this list directly.
     */
    val stickers: ArrayList<Sticker2> = arrayListOf()
    override fun getItemCount(): Int {
        return stickers.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val sticker = stickers[position]

        val image = sticker.image
        // Items with no image or a blank preview get a cleared image and no long-click listener,
        // so a recycled holder shows nothing of its previous sticker.
        Glide.with(holder.itemView).clear((holder as StickerViewHolder).image)
        holder.itemView.setOnLongClickListener(null)
        if (image != null) {
            // The preview url is what gets displayed, while the long-click listener receives
            // image.url instead.
            val url = image.validPreview
            if (url != null && !url.isBlank()) {
                val viewHolder = holder as StickerViewHolder
                // Placeholder and error both use item_default_background. DiskCacheStrategy.DATA
                // caches the downloaded source data.
                Glide.with(viewHolder.image.context).load(url).apply(RequestOptions().placeholder(R.color.item_default_background)
                    .error(R.color.item_default_background).diskCacheStrategy(DiskCacheStrategy.DATA)).into(viewHolder.image)
                // The position is captured at bind time, so it can go stale if items move without
                // a rebind.
                holder.itemView.setOnLongClickListener(StickerLongClickListener(this, sticker.image?.url, position))
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view: View = LayoutInflater.from(parent.context).inflate(R.layout.item_view_sticker2_content_item, parent, false)
        return StickerViewHolder(view)
    }


    inner class StickerViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val image: RoundedRatioImageView

        init {
            // The !! throws NullPointerException when the layout lacks R.id.image.
            image = view.findViewById<RoundedRatioImageView>(R.id.image)!!
        }
    }
}
