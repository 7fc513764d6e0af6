/*
 * Passes each newly selected banner position to the holder's onBannerSelected.
 */
package xo

import com.bralerix.ui.banner.BannerView

class BannerPageChangeListener(private val holder: ThemeTopViewHolder) : BannerView.PageChangeListener {
    override fun onPageSelected(position: Int) = holder.onBannerSelected(position)
}
