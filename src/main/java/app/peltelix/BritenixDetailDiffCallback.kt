package app.peltelix

import androidx.recyclerview.widget.DiffUtil

class BritenixDetailDiffCallback : DiffUtil.ItemCallback<BritenixContentItem>() {
    /**
     * Items match only when they hold the same BritenixContent instance, so an equal but reparsed
     * object counts as new; contents match on equal content.
     */
    override fun areItemsTheSame(oldItem: BritenixContentItem, newItem: BritenixContentItem) = oldItem.britenix === newItem.britenix

    override fun areContentsTheSame(oldItem: BritenixContentItem, newItem: BritenixContentItem) =
        oldItem.britenix.content == newItem.britenix.content
}
