/*
 * Turns home banner items into list rows. createHolder inflates the row layout and wraps it in a
 * binding, and it throws at once if the preview image view is absent. onBindView loads each item's
 * picture URL into that image with Glide and sends row taps to whatever onItemClick callback the
 * owner has set.
 */
package home.banner

import adapter.BaseItemBinder
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import com.bumptech.glide.Glide
import com.ikeyboard.theme.love.heart.neon.R
import com.bralerix.ui.main.home2.data.HomeBannerItem
import databinding.ItemHomeBannerBinding

class BannerAdapter : BaseItemBinder<HomeBannerItem, BannerAdapter.BannerViewHolder>() {
    var onItemClick: ((item: HomeBannerItem) -> Unit)? = null

    inner class BannerViewHolder(val binding: ItemHomeBannerBinding) :
        RecyclerView.ViewHolder(binding.root)

    override fun createHolder(parent: ViewGroup): BannerViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_home_banner, parent, false)
        val ivPreview = ViewBindings.findChildViewById<AppCompatImageView>(view, R.id.ivPreview)
        if (ivPreview == null) {
            val resourceName = view.resources.getResourceName(R.id.ivPreview)
            throw NullPointerException("Missing required view with ID: $resourceName")
        }
        return BannerViewHolder(ItemHomeBannerBinding(view as FrameLayout, ivPreview))
    }

    override fun onBindView(holder: BannerViewHolder, data: HomeBannerItem) {
        holder.binding.run {
            Glide.with(ivPreview).load(data.picUrl).into(ivPreview)
            // The click listener is replaced on every bind, so a recycled row always reports the
            // item it now shows. When no callback is set, a tap does nothing.
            holder.itemView.setOnClickListener { onItemClick?.invoke(data) }
        }
    }
}
