/*
 * Loads the home wallpaper sections from WallpaperRepository, turns each one into a
 * WallpaperCategory, inserts a DIY category, and publishes the list through the view model. Load
 * state goes to LOADING first. It becomes ERROR when the repository returns nothing. It becomes
 * COMPLETE only after the categories are set.
 */
package wallpaper.home

import com.ikeyboard.theme.love.heart.neon.R
import com.bralerix.data.model.wallpaper.WallpaperCategory
import com.bralerix.plugin.manager.App
import repository.WallpaperRepository
import state.LoadState

suspend fun HomeWallpaperViewModel.fetchWallpaperHomeCategories() {
    _loadState.value = LoadState.LOADING

    val items = WallpaperRepository.fetchHomeSections()

    // An empty result leaves the categories value untouched, so observers keep whatever they last
    // received.
    if (items.isEmpty()) {
        _loadState.value = LoadState.ERROR
        return
    }
    val categories =
        items
            .map {
                val layoutType = it.layout
                // Only sections whose layout equals autoLayoutType get the extra "auto_wallpaper"
                // argument; every other section uses the two-argument constructor.
                if (layoutType == autoLayoutType) {
                    WallpaperCategory(it.key.orEmpty(), it.title.orEmpty(), "auto_wallpaper")
                } else {
                    WallpaperCategory(it.key.orEmpty(), it.title.orEmpty())
                }
            }.toMutableList()
    // The DIY category goes to the third slot, or to the end when fewer categories exist.
    val diyPosition = categories.size.coerceAtMost(2)
    val diyCategory =
        WallpaperCategory(
            "puzzle_wallpaper",
            App.getContext().getString(R.string.diy),
            "puzzle_wallpaper",
        )
    categories.add(diyPosition, diyCategory)

    _categories.value = categories
    _loadState.value = LoadState.COMPLETE
}
