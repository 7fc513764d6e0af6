/*
 * Row for one promoted theme: Glide loads its thumbnail with a placeholder meanwhile, the name is
 * shown, and taps report the item.
 */
package xo

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bralerix.data.model.ThemePageItem
import com.bumptech.glide.Glide
import com.ikeyboard.theme.love.heart.neon.R
import databinding.MoreAppsItemBinding

class MoreAppsViewHolder(private val binding: MoreAppsItemBinding, private val onClick: (ThemePageItem) -> Unit) :
    RecyclerView.ViewHolder(binding.root) {

    fun bind(item: ThemePageItem) {
        Glide.with(binding.ivThumb).load(item.pageItem.thumbUrl).placeholder(R.drawable.promotion_theme_placeholder).into(binding.ivThumb)
        binding.tvName.text = item.pageItem.name
        // Set on every bind, so a recycled row reports its current item rather than the one bound
        // before.
        itemView.setOnClickListener { onClick(item) }
    }

    companion object {
        fun create(inflater: LayoutInflater, parent: ViewGroup, onClick: (ThemePageItem) -> Unit) =
            MoreAppsViewHolder(MoreAppsItemBinding.inflate(inflater, parent), onClick)
    }
}
