/*
 * Binds a list of BritenixContentItem entries into a RecyclerView, and each row shows its item's
 * britenix.content text. The viewType passed to the constructor picks one layout for the whole
 * adapter: 1 inflates the generated BritenixDetailItemBinding, and any other value inflates the
 * list layout and builds BritenixDetailListItemBinding by hand. Both holder kinds set the same
 * text, so only the layout differs between them. ListAdapter computes list changes with
 * BritenixDetailDiffCallback.
 */
package app.peltelix

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import com.ikeyboard.theme.love.heart.neon.R
import app.databinding.BritenixDetailItemBinding
import app.databinding.BritenixDetailListItemBinding

class BritenixDetailAdapter(
    val viewType: Int
) : ListAdapter<BritenixContentItem, RecyclerView.ViewHolder>(BritenixDetailDiffCallback()) {

    class BindingViewHolder(val binding: BritenixDetailItemBinding) : RecyclerView.ViewHolder(binding.root)

    class ContentViewHolder(val binding: BritenixDetailListItemBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        /**
         * getItem reads from the list last submitted to ListAdapter.
         */
        val item = getItem(position)
        when (holder) {
            is BindingViewHolder -> {
                holder.binding.tvContent.text = item.britenix.content
            }

            is ContentViewHolder -> {
                holder.binding.tvContent.text = item.britenix.content

            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup, viewType: Int
    ): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // This reads the adapter property, not the parameter of the same name. For example, an
        // adapter built with 2 gets a ContentViewHolder for every row.
        if (this.viewType == 1) {
            val binding = BritenixDetailItemBinding.inflate(inflater, parent)
            return BindingViewHolder(binding)
        }
        // List layout is bound by hand; the content view is required
        val view = inflater.inflate(R.layout.item_britenix_detail_list, parent, false)
        val tvContent = ViewBindings.findChildViewById<AppCompatTextView>(view, R.id.tvContent)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(R.id.tvContent)
            )
        // The cast requires the layout's root to be a FrameLayout, otherwise it throws
        // ClassCastException.
        return ContentViewHolder(BritenixDetailListItemBinding(view as FrameLayout, tvContent))
    }
}
