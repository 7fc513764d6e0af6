package wallpaperdetail

import banneradapter.AutoWallBannerAdapter
import com.bralerix.selledor.AutoWallpaperDetailActivity
import com.bralerix.selledor.data.SelleDorChildItem

// A tap on a locked wallpaper asks for its unlock; on an unlocked one it picks or drops it
class BannerAdapterListener(private val activity: AutoWallpaperDetailActivity) : AutoWallBannerAdapter.ItemListener {
    override fun onItemClick(item: SelleDorChildItem) {
        if (item.isLoading) return
        if (item.isUnlocked) {
            activity.viewModel.toggleSelect(item)
            activity.adapter.notifyDataSetChanged()
        } else {
            activity.viewModel.setPendingUnlock(item)
        }
    }
}
