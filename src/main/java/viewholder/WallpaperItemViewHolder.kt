/*
 * A RecyclerView holder whose whole item view is a single ImageView. create inflates
 * item_wallpaper; bind loads a center-cropped image with Glide, showing a placeholder until it
 * arrives.
 */
package viewholder

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bralerix.data.model.wallpaper.Wallpaper
import com.bumptech.glide.Glide
import com.ikeyboard.theme.love.heart.neon.R
import util.ResourceUtils

class WallpaperItemViewHolder(private val imageView: ImageView) : RecyclerView.ViewHolder(imageView) {

    fun bind(wallpaper: Wallpaper) {
        // The thumbnail URL wins when present. Otherwise ResourceUtils supplies the full image,
        // which is a decoded bitmap for internal wallpapers.
        Glide.with(imageView)
            .load(wallpaper.thumbUrl ?: ResourceUtils.imageOf(wallpaper, imageView.resources))
            .placeholder(R.drawable.wallpaper_thumb_placeholder)
            .centerCrop()
            .into(imageView)
    }

    companion object {
        /**
         * The cast fails unless the layout's root is an ImageView; attachToRoot is false because
         * RecyclerView adds the view itself.
         */
        fun create(parent: ViewGroup) = WallpaperItemViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_wallpaper, parent, false) as ImageView
        )
    }
}
