package app.wallpaper.management

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager

// A group title takes the whole row of 6 spans; wallpapers go three to a row
class WallpaperSpanSizeLookup(
    private val itemManager: RecyclerViewExpandableItemManager,
    private val fragment: WallpaperManagementFragment,
) : GridLayoutManager.SpanSizeLookup() {
    override fun getSpanSize(position: Int): Int {
        val packed = itemManager.getExpandablePosition(position)
        return if (RecyclerViewExpandableItemManager.getPackedPositionChild(packed) == RecyclerView.NO_POSITION) 6 else 2
    }
}
