/*
 * Opens theme detail for a tapped home banner, tagged home_banner, using the holder's view only
 * for the context; a banner without a page item does nothing.
 */
package xo

import com.bralerix.data.model.ThemePageItem
import com.bralerix.ui.main.home2.data.HomeBannerItem
import com.bralerix.ui.themes.detail.ThemeDetailIntents

class BannerInitListener(private val holder: ThemeTopViewHolder) : (HomeBannerItem) -> Unit {
    override fun invoke(item: HomeBannerItem) {
        val context = holder.itemView.context
        item.pageItem?.let { context.startActivity(ThemeDetailIntents.create(context, ThemePageItem(it), "home_banner")) }
    }
}
