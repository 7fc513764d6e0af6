/*
 * Shows any list as rows of plain text, each row being the item_emoticon layout, whose root must
 * itself be a TextView.
 */
package emoticonlist

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ikeyboard.theme.love.heart.neon.R

/**
 * The list is read live by size and position, so callers must notify the adapter after changing
 * it.
 */
class EmoticonListAdapter(private val context: Context, private val list: ArrayList<*>) :
    RecyclerView.Adapter<EmoticonListAdapter.Holder>() {

    override fun getItemCount() = list.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(context).inflate(R.layout.item_emoticon, parent, false) as TextView)

    override fun onBindViewHolder(holder: Holder, position: Int) {
        // Any element type works, because each row shows the element's toString.
        holder.text.text = list[position].toString()
    }

    class Holder(val text: TextView) : RecyclerView.ViewHolder(text)
}
