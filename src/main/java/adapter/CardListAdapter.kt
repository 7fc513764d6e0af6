/*
 * Shows SubscribeCard rows with an image, a title and a price. Callers fill the public items list,
 * and each bind reads the card at that position and loads its image with Glide.
 */
package adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.ikeyboard.theme.love.heart.neon.R
import viewmodel.SubscribeCard

class CardListAdapter(private val context: Context) : RecyclerView.Adapter<CardListAdapter.Holder>() {
    /**
     * Callers edit this list directly; the adapter never notifies itself, so they must call a
     * notify method after changing it.
     */
    val items = ArrayList<SubscribeCard>()

    override fun getItemCount() = items.size

    /**
     * Inflates with attachToRoot false because the RecyclerView attaches the cell itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(context).inflate(R.layout.item_subscribe_card, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val card = items[position]
        holder.title.text = card.title
        holder.price.text = card.price
        // Glide ties the load to the image view, so rebinding a recycled holder replaces any
        // earlier request; the placeholder colour shows until the image arrives.
        Glide.with(holder.image).load(card.image).placeholder(R.color.item_default_background).into(holder.image)
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * requireViewById throws at holder creation if the layout lacks this id.
         */
        val image: ImageView = ViewCompat.requireViewById(view, R.id.ivSubscribeCard)
        val title: TextView = ViewCompat.requireViewById(view, R.id.tvSubscribeCardTitle)
        val price: TextView = ViewCompat.requireViewById(view, R.id.tvSubscribeCardPrice)
    }
}
