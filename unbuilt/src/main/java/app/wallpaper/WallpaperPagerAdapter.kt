/*
 * Three-page horizontal adapter that draws one wallpaper on every page, each with its own scene
 * layer. Page 1 uses the desktop scene, page 2 the lockscreen scene, and page 0 has no scene
 * resource of its own. When the wallpaper is null, every page shows the default wallpaper from
 * ResourceUtils.
 */
package app.wallpaper

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.ikeyboard.theme.love.heart.neon.R
import com.bralerix.data.model.wallpaper.Wallpaper
import databinding.WallpaperDetailItemBinding
import resource.ResourceUtils

internal class WallpaperPagerAdapter(private val wallpaper: Wallpaper?) :
    RecyclerView.Adapter<WallpaperPagerAdapter.WallpaperViewHolder>() {

    class WallpaperViewHolder(val binding: WallpaperDetailItemBinding) :
        RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WallpaperViewHolder {
        val binding = WallpaperDetailItemBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return WallpaperViewHolder(binding)
    }

    override fun onBindViewHolder(holder: WallpaperViewHolder, position: Int) {
        // Only positions 1 and 2 get a scene drawable; position 0 falls to 0.
        val sceneRes = when (position) {
            1 -> R.drawable.preview_desktop
            2 -> R.drawable.preview_lockscreen
            else -> 0
        }
        wallpaper?.run {
            // Glide shows the thumbUrl request as a quick thumbnail while the full image loads,
            // and it swaps in the placeholder drawable if the load fails.
            Glide.with(holder.itemView.context).load(content.imageUrl)
                .thumbnail(Glide.with(holder.itemView.context).load(thumbUrl))
                .centerCrop()
                .error(R.drawable.promotion_keyboard_placeholder)
                .into(holder.binding.wallpaperIV)
        } ?: let {
            Glide.with(holder.itemView.context)
                .load(ResourceUtils.defaultWallpaper(holder.itemView.resources))
                .into(holder.binding.wallpaperIV)
        }

        // The scene layer loads on every page into its own ImageView, whichever image branch ran.
        Glide.with(holder.itemView.context).load(sceneRes).into(holder.binding.sceneIV)
    }

    override fun getItemCount(): Int {
        // Fixed at three pages, matching the positions handled in onBindViewHolder.
        return 3
    }
}
