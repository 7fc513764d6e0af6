/*
 * Lists DIY resources from cells built by the caller. Each DiyResCell carries a title, a thumbnail
 * URL, a lock and the original item, and a tap passes that item back through onClick. Assigning
 * cells redraws the whole list.
 */
package jc

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.ikeyboard.theme.love.heart.neon.R
import com.kika.kikaguide.moduleBussiness.Lock

class DiyResCell(val title: String, val thumbUrl: String?, val lock: Lock?, val item: Any)

class DiyResAdapter(private val onClick: (Any) -> Unit) : RecyclerView.Adapter<DiyResAdapter.Holder>() {
    var cells: List<DiyResCell> = emptyList()
        set(value) {
            field = value
            // Runs on every assignment, even of an equal list, so there are no item animations or
            // partial updates.
            notifyDataSetChanged()
        }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val ivThumb: ImageView = ViewCompat.requireViewById(view, R.id.ivThumb)
        val tvTitle: TextView = ViewCompat.requireViewById(view, R.id.tvTitle)
        val ivLock: View = ViewCompat.requireViewById(view, R.id.ivLock)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_diy_res, parent, false))

    override fun getItemCount() = cells.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val cell = cells[position]
        holder.tvTitle.text = cell.title
        // Only a VIDEO lock shows the icon. Other locks and null hide it, and the GONE branch is
        // needed because holders are reused.
        holder.ivLock.visibility = if (cell.lock == Lock.VIDEO) View.VISIBLE else View.GONE
        // Loading into the reused ImageView replaces any earlier Glide request for it, so a late
        // image cannot land on the wrong cell.
        Glide.with(holder.ivThumb).load(cell.thumbUrl).into(holder.ivThumb)
        // The listener is replaced on each bind, so it passes the current cell's item.
        holder.itemView.setOnClickListener { onClick(cell.item) }
    }
}
