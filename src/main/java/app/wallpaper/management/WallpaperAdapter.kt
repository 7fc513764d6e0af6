/*
 * Expandable-list adapter in which each group position maps through visibleGroups to a kind index.
 * That index picks the title from groupTitles and the wallpapers from groupItemsDataArrays. Child
 * rows show a thumbnail and, for items with hasDelete, a delete button that hands the item back to
 * the fragment. Group taps never expand or collapse anything, so expansion is driven only from
 * code.
 */
package app.wallpaper.management

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.ViewCompat
import com.bralerix.data.model.wallpaper.WallpaperManagerItem
import com.bumptech.glide.Glide
import com.h6ah4i.android.widget.advrecyclerview.adapter.ItemIdComposer
import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemAdapter
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemViewHolder
import com.ikeyboard.theme.love.heart.neon.R
import util.ResourceUtils

// Groups are the titled kinds that have wallpapers (visibleGroups); children are their wallpapers
class WallpaperAdapter(
    val groupTitles: Array<String>,
    val expandableItemManager: RecyclerViewExpandableItemManager,
    private val fragment: WallpaperManagementFragment,
) : AbstractExpandableItemAdapter<WallpaperAdapter.GroupHolder, WallpaperAdapter.ChildHolder>() {
    /**
     * Keyed by kind index; a kind that is absent here shows as an empty group.
     */
    var groupItemsDataArrays = HashMap<Int, MutableList<WallpaperManagerItem>>()
    val visibleGroups = mutableListOf<Int>()

    init {
        // Stable ids let the expandable item manager track rows across changes, and both id
        // getters below derive ids from data instead of positions.
        setHasStableIds(true)
    }

    /**
     * Throws if groupPosition is outside visibleGroups; a kind with no map entry gives an empty
     * list.
     */
    private fun childrenOf(groupPosition: Int) = groupItemsDataArrays[visibleGroups[groupPosition]].orEmpty()

    override fun getGroupCount() = visibleGroups.size

    override fun getChildCount(groupPosition: Int) = childrenOf(groupPosition).size

    override fun getGroupId(groupPosition: Int) = visibleGroups[groupPosition].toLong()

    /**
     * The child id is the wallpaper key's hash, masked to the child id range the library packs
     * beside the group id; the mask also turns negative hashes non-negative.
     */
    override fun getChildId(groupPosition: Int, childPosition: Int) =
        childrenOf(groupPosition)[childPosition].wallpaper.getKey().hashCode().toLong() and ItemIdComposer.MAX_CHILD_ID

    override fun onCreateGroupViewHolder(parent: ViewGroup, viewType: Int) =
        GroupHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_wallpaper_management_group, parent, false))

    override fun onCreateChildViewHolder(parent: ViewGroup, viewType: Int) =
        ChildHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_wallpaper_management_child, parent, false))

    override fun onBindGroupViewHolder(holder: GroupHolder, groupPosition: Int, viewType: Int) {
        holder.title.text = groupTitles[visibleGroups[groupPosition]]
    }

    override fun onBindChildViewHolder(holder: ChildHolder, groupPosition: Int, childPosition: Int, viewType: Int) {
        val item = childrenOf(groupPosition)[childPosition]
        // Without a thumbnail url, it loads whatever ResourceUtils.imageOf returns for the
        // wallpaper.
        Glide.with(holder.image).load(item.wallpaper.thumbUrl ?: ResourceUtils.imageOf(item.wallpaper, holder.image.resources))
            .centerCrop().into(holder.image)
        holder.delete.visibility = if (item.hasDelete) View.VISIBLE else View.GONE
        // The listener captures the bound item, so a recycled row deletes its current wallpaper.
        holder.delete.setOnClickListener { fragment.deleteWallpaper(item) }
    }

    override fun onCheckCanExpandOrCollapseGroup(holder: GroupHolder, groupPosition: Int, x: Int, y: Int, expand: Boolean) = false

    class GroupHolder(view: View) : AbstractExpandableItemViewHolder(view) {
        val title: TextView = ViewCompat.requireViewById(view, R.id.tvGroupTitle)
    }

    class ChildHolder(view: View) : AbstractExpandableItemViewHolder(view) {
        val image: ImageView = ViewCompat.requireViewById(view, R.id.ivWallpaper)
        val delete: TextView = ViewCompat.requireViewById(view, R.id.tvDelete)
    }
}
