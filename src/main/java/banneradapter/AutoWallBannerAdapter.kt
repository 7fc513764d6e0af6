/*
 * Keeps its own copy of the items in data, redraws every page on submitList, and builds each page
 * in code as a full-size center-cropped image with a translucent label pinned bottom center. A tap
 * on a page hands that page's item to itemListener, which the owner sets; while it is null, taps
 * do nothing.
 */
package banneradapter

import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bralerix.selledor.data.SelleDorChildItem
import com.bumptech.glide.Glide
import com.ikeyboard.theme.love.heart.neon.R
import dimens.DpHelper

// The wallpapers of an auto wallpaper set, one a page, each marked locked, loading or selected
class AutoWallBannerAdapter : RecyclerView.Adapter<AutoWallBannerAdapter.ViewHolder>() {

    fun interface ItemListener {
        fun onItemClick(item: SelleDorChildItem)
    }

    /**
     * Keeps direct references to the image and label so binding needs no view lookups.
     */
    class ViewHolder(val root: FrameLayout, val image: ImageView, val label: TextView) : RecyclerView.ViewHolder(root)

    var itemListener: ItemListener? = null
    val data = mutableListOf<SelleDorChildItem>()

    /**
     * Replaces the whole list and redraws every page, with no diffing between the old and new
     * lists.
     */
    fun submitList(list: List<SelleDorChildItem>) {
        data.clear()
        data.addAll(list)
        notifyDataSetChanged()
    }

    fun realItemCount() = data.size

    override fun getItemCount() = data.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val root = FrameLayout(parent.context).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
        val image = ImageView(parent.context).apply { scaleType = ImageView.ScaleType.CENTER_CROP }
        root.addView(image, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        val label = TextView(parent.context).apply {
            setTextColor(Color.WHITE)
            // Black with alpha 0x99, which is 153 of 255 or about 60%, so the white text stays
            // readable over any image.
            setBackgroundColor(Color.parseColor("#99000000"))
            setPadding(DpHelper.dp(12), DpHelper.dp(6), DpHelper.dp(12), DpHelper.dp(6))
        }
        root.addView(label, FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL,
        ).apply { bottomMargin = DpHelper.dp(16) })
        return ViewHolder(root, image, label)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = data[position]
        // The placeholder shows until Glide loads imageUrl; because Glide ties the request to the
        // image view, rebinding a recycled holder replaces its earlier request.
        Glide.with(holder.image).load(item.imageUrl).placeholder(R.drawable.wallpaper_thumb_placeholder).into(holder.image)
        holder.label.setText(
            when {
                item.isLoading -> R.string.auto_wall_item_loading
                !item.isUnlocked -> R.string.auto_wall_item_locked
                item.isSelect -> R.string.auto_wall_item_selected
                else -> R.string.auto_wall_item_unselected
            }
        )
        // Captures the item bound at this position, so the listener gets that item until the
        // holder is bound again.
        holder.root.setOnClickListener { itemListener?.onItemClick(item) }
    }
}
