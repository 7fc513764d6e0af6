/*
 * Lists AiStyleItem entries as a thumbnail and a title. Each holder inflates its own layout, and
 * tapping a row passes that row's item to the optional listener.
 */
package adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.ikeyboard.theme.love.heart.neon.R
import model.AiStyleItem

class AiStyleAdapter : RecyclerView.Adapter<AiStyleAdapter.Holder>() {
    val items = mutableListOf<AiStyleItem>()
    /**
     * Stays null until a caller sets it; taps are ignored while it is null.
     */
    var listener: ((AiStyleItem) -> Unit)? = null

    /**
     * The holder inflates item_ai_style from the parent's context, unattached, so
     * onCreateViewHolder needs only the parent.
     */
    class Holder(parent: ViewGroup) :
        RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_ai_style, parent, false)) {
        val ivThumb: ImageView = ViewCompat.requireViewById(itemView, R.id.ivThumb)
        val tvTitle: TextView = ViewCompat.requireViewById(itemView, R.id.tvTitle)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Holder(parent)

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        holder.tvTitle.text = item.title
        // Glide loads the thumbnail into the view; a recycled view's earlier request is replaced.
        Glide.with(holder.ivThumb).load(item.thumbUrl).into(holder.ivThumb)
        // The click listener is set again on every bind, so it always sends the item now shown in
        // that holder.
        holder.itemView.setOnClickListener { listener?.invoke(item) }
    }
}
