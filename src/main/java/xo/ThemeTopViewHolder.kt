/*
 * Home top section holder keeping its binding, an optional lifecycle provider and one banner
 * adapter for its life.
 */
package xo

import androidx.recyclerview.widget.RecyclerView
import dk.ThemeTopBinding
import home.banner.BannerAdapter

class ThemeTopViewHolder(val binding: ThemeTopBinding, val lifecycleProvider: LifecycleProvider?) :
    RecyclerView.ViewHolder(binding.root) {
    val bannerAdapter = BannerAdapter()

    fun onBannerSelected(position: Int) {
    }
}
