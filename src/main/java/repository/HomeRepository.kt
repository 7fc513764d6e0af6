/*
 * Loads the home page's category list and its paged feed; each feed row names a type that toItem
 * turns into one list item, and unknown rows are dropped. Both calls block the calling thread.
 */
package repository

import com.bralerix.data.model.HomeCategory
import com.bralerix.data.model.Item
import com.bralerix.data.model.NativeAdItem
import com.bralerix.data.model.ThemePageItem
import com.bralerix.data.model.ThemeTopItem
import com.bralerix.data.model.TitleItem
import com.bralerix.data.model.dataset.PageItem
import com.bralerix.data.model.keyboard.PreviewItem
import com.bralerix.ui.main.home2.data.HomeBannerData
import com.google.gson.reflect.TypeToken

class HomeFeed(val items: List<Item>, val hasMore: Boolean)

object HomeRepository {
    /**
     * Every field has a default, which Gson keeps for fields the JSON omits.
     */
    private class Row(
        val type: String = "",
        val title: String? = null,
        val pageItem: PageItem? = null,
        val bannerData: HomeBannerData? = null,
        val themeList: List<PageItem>? = null,
    )

    private class FeedPage(val items: List<Row> = emptyList(), val hasMore: Boolean = false)

    fun fetchPages(): List<HomeCategory> =
        ContentApi.get("home/pages.json", object : TypeToken<List<HomeCategory>>() {}.type)

    fun fetchFeed(key: String, page: Int): HomeFeed {
        val feed: FeedPage = ContentApi.get("home/feed/$key/$page.json", FeedPage::class.java)
        return HomeFeed(feed.items.mapNotNull { it.toItem() }, feed.hasMore)
    }

    /**
     * A "theme" row without pageItem is dropped as well; a "top" row without banner data gets an
     * empty banner, and an empty theme list when none is given.
     */
    private fun Row.toItem(): Item? = when (type) {
        "preview" -> PreviewItem()
        "top" -> ThemeTopItem(bannerData ?: HomeBannerData(), themeList.orEmpty().map { ThemePageItem(it) })
        "title" -> TitleItem(title)
        "theme" -> pageItem?.let { ThemePageItem(it) }
        "ad" -> NativeAdItem(null)
        else -> null
    }
}
