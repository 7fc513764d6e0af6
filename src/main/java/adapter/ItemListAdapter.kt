/*
 * Shows SubscribeItem rows as a title and a description. Callers fill the public items list and
 * must notify after changing it.
 */
package adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.ikeyboard.theme.love.heart.neon.R
import viewmodel.SubscribeItem

class ItemListAdapter(private val context: Context) : RecyclerView.Adapter<ItemListAdapter.Holder>() {
    /**
     * Edited directly by callers; getItemCount reads its size, so it must change only together
     * with a notify call.
     */
    val items = ArrayList<SubscribeItem>()

    override fun getItemCount() = items.size

    /**
     * The cell is inflated unattached; the RecyclerView adds it.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(context).inflate(R.layout.item_subscribe_item, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.title.text = items[position].title
        holder.desc.text = items[position].desc
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * requireViewById fails fast when the item layout is missing either text view.
         */
        val title: TextView = ViewCompat.requireViewById(view, R.id.tvSubscribeItemTitle)
        val desc: TextView = ViewCompat.requireViewById(view, R.id.tvSubscribeItemDesc)
    }
}
