package model

import com.bralerix.selledor.data.SelleDorChildItem

// A row of the auto wallpaper pick list: the "select all" header, or the wallpapers themselves.
// isAllSelect: the header offers to select all, as some wallpaper is not selected
class AutoWallGroupItem(val items: List<SelleDorChildItem>, val isHeader: Boolean) {
    var isAllSelect = false
}
