/*
 * Fetches a theme's details and the shared more-themes list; both block the calling thread and
 * throw on failure.
 */
package repository

import com.bralerix.data.model.ThemePageItem
import com.bralerix.data.model.dataset.PageItem
import com.kika.kikaguide.moduleBussiness.theme.model.Theme

object ThemeRepository {
    /**
     * Gson fills items, and the empty default stands when the JSON has none.
     */
    private class MoreThemes(val items: List<PageItem> = emptyList())

    fun fetchTheme(key: String): Theme = ContentApi.get("theme/detail/$key.json", Theme::class.java)

    // The "more themes" feed, without the theme whose page shows it
    fun fetchMoreThemes(exceptKey: String): List<ThemePageItem> =
        ContentApi.get<MoreThemes>("theme/more.json", MoreThemes::class.java).items
            .filter { it.key != exceptKey }.map { ThemePageItem(it) }
}
