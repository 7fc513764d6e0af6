/*
 * Shows a RecyclerView list of unlock cards in three layouts: one for wallpaper items, one for
 * keyboard items and one for every other item. The layout resource ID doubles as the view type.
 * getItemViewType picks the layout from the class of the entry in items, onCreateViewHolder
 * inflates it and wires its child views into a binding by hand, and onBindViewHolder fills a
 * holder only when the holder class and the item class agree. Each card has a selected and an
 * unselected variant, picked by isSelect, and a control area whose background and visible row
 * follow unlockState. Row taps go to itemClickListener, and callers own the items list.
 */
package app.ralvetra.unlock

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import com.bumptech.glide.Glide
import com.ikeyboard.theme.love.heart.neon.R
import com.bralerix.data.model.pack.RalveTraUnlockZalleRio
import com.bralerix.data.model.pack.RalveTraUnlockItem
import com.bralerix.data.model.pack.RalveTraUnlockKeyboard
import com.bralerix.data.model.pack.RalveTraUnlockWallpaper
import databinding.CoolFontItemBinding
import font.CoolFontFormatter
import databinding.KeyboardItemBinding
import databinding.WallpaperItemBinding
import viewext.ClickHandler

/**
 * Keeps no per-row state of its own; every row is rebuilt from its item on each bind. The
 * hide-all-then-show-one steps in onBindViewHolder are what stop a recycled view from keeping rows
 * left over from the item it held before.
 */
class RalveTraUnlockAdapter :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Backing list, read by position in getItemViewType, getItemCount and onBindViewHolder. It is
     * public and mutable, and this class never calls a notify method. Whoever adds, removes or
     * replaces entries must tell the adapter afterwards, or the list and the rows on screen drift
     * apart.
     */
    val items: ArrayList<RalveTraUnlockItem> = arrayListOf()

    /**
     * Receives row taps. Each click lambda looks it up when the tap happens instead of capturing
     * it at bind time. Assigning it after rows are bound therefore still takes effect, and while
     * it is null taps do nothing.
     */
    var itemClickListener: ItemClickListener? = null

    /**
     * Returns a layout resource ID as the view type, so onCreateViewHolder can inflate straight
     * from it. Any entry that is neither a wallpaper nor a keyboard maps to the zallerio layout.
     * This includes a position past the end, where getOrNull gives null: for example, an empty
     * items list asked about position 0 still returns the zallerio layout.
     */
    override fun getItemViewType(position: Int): Int = when(items.getOrNull(position)){
        is RalveTraUnlockWallpaper -> R.layout.item_theme_pack_unlock_wallpaper
        is RalveTraUnlockKeyboard -> R.layout.item_theme_pack_unlock_keyboard
        else -> R.layout.item_theme_pack_unlock_zallerio
    }

    /**
     * Inflates the layout named by viewType with attachToRoot false, as RecyclerView expects. It
     * then looks up each child by ID and hands the views to the matching binding constructor. Any
     * view type other than the wallpaper and keyboard layouts lands in the last branch.
     */
    override fun onCreateViewHolder(
        parent: ViewGroup, viewType: Int
    ): RecyclerView.ViewHolder {
        // Inflating from the parent's context gives the new views the parent's theme.
        val layoutInflater = LayoutInflater.from(parent.context)
        return when (viewType){
            R.layout.item_theme_pack_unlock_wallpaper -> {
                // Every lookup below goes through requireChildView, which throws if the ID is
                // missing. A layout edit that drops or renames one of these views therefore fails
                // here, on the first inflation, rather than later during binding.
                val view = layoutInflater.inflate(R.layout.item_theme_pack_unlock_wallpaper, parent, false)
                val cardSelect = view.requireChildView<CardView>(R.id.cardSelect)
                val cardUnSelect = view.requireChildView<CardView>(R.id.cardUnSelect)
                val ivSelectHomeWall = view.requireChildView<AppCompatImageView>(R.id.ivSelectHomeWall)
                val ivSelectLockWall = view.requireChildView<AppCompatImageView>(R.id.ivSelectLockWall)
                val ivUnSelectHomeWall = view.requireChildView<AppCompatImageView>(R.id.ivUnSelectHomeWall)
                val ivUnSelectLockWall = view.requireChildView<AppCompatImageView>(R.id.ivUnSelectLockWall)
                val llSelectApply = view.requireChildView<LinearLayout>(R.id.llSelectApply)
                val llSelectControl = view.requireChildView<FrameLayout>(R.id.llSelectControl)
                val llSelectLoading = view.requireChildView<LinearLayout>(R.id.llSelectLoading)
                val llSelectUnlock = view.requireChildView<LinearLayout>(R.id.llSelectUnlock)
                val llUnSelectApply = view.requireChildView<LinearLayout>(R.id.llUnSelectApply)
                val llUnSelectControl = view.requireChildView<FrameLayout>(R.id.llUnSelectControl)
                val llUnSelectLoading = view.requireChildView<LinearLayout>(R.id.llUnSelectLoading)
                val llUnSelectUnlock = view.requireChildView<LinearLayout>(R.id.llUnSelectUnlock)
                val progressSelectText = view.requireChildView<AppCompatTextView>(R.id.progressSelectText)
                val progressUnSelectText = view.requireChildView<AppCompatTextView>(R.id.progressUnSelectText)
                val tvTitle = view.requireChildView<AppCompatTextView>(R.id.tvTitle)
                // The arguments are positional and must follow the binding constructor's parameter
                // order, seventeen views after the root. Swapping two views of the same type would
                // still compile but bind the wrong widgets. The cast requires the layout's root to
                // be a ConstraintLayout and throws ClassCastException otherwise.
                WallpaperViewHolder(
                    WallpaperItemBinding(
                        view as ConstraintLayout,
                        cardSelect, cardUnSelect, ivSelectHomeWall, ivSelectLockWall, ivUnSelectHomeWall,
                        ivUnSelectLockWall, llSelectApply, llSelectControl, llSelectLoading,
                        llSelectUnlock, llUnSelectApply, llUnSelectControl, llUnSelectLoading,
                        llUnSelectUnlock, progressSelectText, progressUnSelectText, tvTitle
                    )
                )
            }
            R.layout.item_theme_pack_unlock_keyboard -> {
                // Same pattern as the wallpaper branch, with a selected and an unselected theme
                // preview image in place of the four wallpaper images.
                val view = layoutInflater.inflate(R.layout.item_theme_pack_unlock_keyboard, parent, false)
                val cardSelect = view.requireChildView<CardView>(R.id.cardSelect)
                val cardUnSelect = view.requireChildView<CardView>(R.id.cardUnSelect)
                val imgSelectThemePreview = view.requireChildView<AppCompatImageView>(R.id.imgSelectThemePreview)
                val imgUnSelectThemePreview = view.requireChildView<AppCompatImageView>(R.id.imgUnSelectThemePreview)
                val llSelectApply = view.requireChildView<LinearLayout>(R.id.llSelectApply)
                val llSelectControl = view.requireChildView<FrameLayout>(R.id.llSelectControl)
                val llSelectLoading = view.requireChildView<LinearLayout>(R.id.llSelectLoading)
                val llSelectUnlock = view.requireChildView<LinearLayout>(R.id.llSelectUnlock)
                val llUnSelectApply = view.requireChildView<LinearLayout>(R.id.llUnSelectApply)
                val llUnSelectControl = view.requireChildView<FrameLayout>(R.id.llUnSelectControl)
                val llUnSelectLoading = view.requireChildView<LinearLayout>(R.id.llUnSelectLoading)
                val llUnSelectUnlock = view.requireChildView<LinearLayout>(R.id.llUnSelectUnlock)
                val progressSelectText = view.requireChildView<AppCompatTextView>(R.id.progressSelectText)
                val progressUnSelectText = view.requireChildView<AppCompatTextView>(R.id.progressUnSelectText)
                val tvTitle = view.requireChildView<AppCompatTextView>(R.id.tvTitle)
                // Positional like the wallpaper binding: the fifteen views after the root must
                // stay in the constructor's order.
                KeyboardViewHolder(
                    KeyboardItemBinding(
                        view as ConstraintLayout,
                        cardSelect, cardUnSelect, imgSelectThemePreview, imgUnSelectThemePreview, llSelectApply,
                        llSelectControl, llSelectLoading, llSelectUnlock, llUnSelectApply,
                        llUnSelectControl, llUnSelectLoading, llUnSelectUnlock, progressSelectText,
                        progressUnSelectText, tvTitle
                    )
                )
            }
            else -> {
                // Reached for the zallerio layout and for any other view type. A new view type
                // returned from getItemViewType without its own branch here would still be
                // inflated with this layout.
                val view = layoutInflater.inflate(R.layout.item_theme_pack_unlock_zallerio, parent, false)
                val cardSelect = view.requireChildView<CardView>(R.id.cardSelect)
                val cardUnSelect = view.requireChildView<CardView>(R.id.cardUnSelect)
                // the layout must contain these views, although the binding does not keep them
                view.requireChildView<AppCompatImageView>(R.id.ivSelectHomeWall)
                view.requireChildView<AppCompatImageView>(R.id.ivUnSelectHomeWall)
                val llSelectApply = view.requireChildView<LinearLayout>(R.id.llSelectApply)
                val llSelectControl = view.requireChildView<FrameLayout>(R.id.llSelectControl)
                val llSelectLoading = view.requireChildView<LinearLayout>(R.id.llSelectLoading)
                val llSelectUnlock = view.requireChildView<LinearLayout>(R.id.llSelectUnlock)
                val llUnSelectApply = view.requireChildView<LinearLayout>(R.id.llUnSelectApply)
                val llUnSelectControl = view.requireChildView<FrameLayout>(R.id.llUnSelectControl)
                val llUnSelectLoading = view.requireChildView<LinearLayout>(R.id.llUnSelectLoading)
                val llUnSelectUnlock = view.requireChildView<LinearLayout>(R.id.llUnSelectUnlock)
                val progressSelectText = view.requireChildView<AppCompatTextView>(R.id.progressSelectText)
                val progressUnSelectText = view.requireChildView<AppCompatTextView>(R.id.progressUnSelectText)
                val tvSelectZalleRio = view.requireChildView<AppCompatTextView>(R.id.tvSelectZalleRio)
                val tvTitle = view.requireChildView<AppCompatTextView>(R.id.tvTitle)
                val tvUnSelectZalleRio = view.requireChildView<AppCompatTextView>(R.id.tvUnSelectZalleRio)
                // Fifteen views follow the root in constructor order. The two home wallpaper
                // images checked above are not among them.
                ZalleRioViewHolder(
                    CoolFontItemBinding(
                        view as ConstraintLayout,
                        cardSelect, cardUnSelect, llSelectApply, llSelectControl, llSelectLoading,
                        llSelectUnlock, llUnSelectApply, llUnSelectControl, llUnSelectLoading,
                        llUnSelectUnlock, progressSelectText, progressUnSelectText, tvSelectZalleRio, tvTitle,
                        tvUnSelectZalleRio
                    )
                )
            }
        }
    }

    /**
     * Finds a descendant of this view by ID with ViewBindings.findChildViewById. A miss becomes a
     * NullPointerException whose message carries the resource name looked up from the ID, so the
     * failing view can be read straight from the crash.
     */
    private fun <T : View> View.requireChildView(id: Int): T =
        ViewBindings.findChildViewById<T>(this, id)
            ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(id))

    /**
     * Counts every entry in items, so positions 0 through size minus one are what RecyclerView
     * passes to the other methods.
     */
    override fun getItemCount(): Int = items.size

    /**
     * Binds only when the holder class and the item class match, for example a WallpaperViewHolder
     * with a RalveTraUnlockWallpaper. When they differ, or data is null, no branch runs and the
     * view keeps what it last showed, including its old click listener. Each branch takes the same
     * steps in order: show one card and hide the other, load that card's content, hide the three
     * control rows, show one row by unlockState, then set the title and the click listener.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // getOrNull gives null for an out-of-range position instead of throwing, and null matches
        // none of the branches below.
        val data = items.getOrNull(position)
        when  {
            holder is WallpaperViewHolder && data is RalveTraUnlockWallpaper -> {
                val item = data as RalveTraUnlockWallpaper

                // Resources are taken from the row's own root, so strings resolve with that view's
                // configuration.
                val res = holder.binding.root.resources
                // Each half touches only the visible card's views. The hidden card's images and
                // rows keep their previous state until the item's isSelect changes and the row is
                // bound again.
                if (item.isSelect) {
                    holder.binding.cardSelect.visibility = View.VISIBLE
                    holder.binding.cardUnSelect.isVisible = false
                    // update UI
                    item.list?.forEach {
                        if (it.isLockWallpaper){ // lock wall
                            Glide.with(holder.binding.ivSelectLockWall)
                                .load(it.imageUri)
                                .into(holder.binding.ivSelectLockWall)
                        } else { // home wall
                            Glide.with(holder.binding.ivSelectHomeWall)
                                .load(it.imageUri)
                                .into(holder.binding.ivSelectHomeWall)
                        }
                    }
                    // All three rows are hidden before one is shown. A recycled row that last
                    // showed, say, the loading row cannot end up with two rows visible.
                    holder.binding.llSelectUnlock.isVisible = false
                    holder.binding.llSelectLoading.isVisible = false
                    holder.binding.llSelectApply.isVisible = false
                    // null and 1 give the lock background with the unlock row. 2 gives the lock
                    // background with the loading row and the loading text. 4 gives the unlock
                    // background with the loading row and the downloading text. Every other value,
                    // for example 3 or 8, gives the unlock background with the apply row.
                    when (item.unlockState) {
                        null,
                        1 -> {
                            holder.binding.llSelectControl.setBackgroundResource(
                                R.drawable.bg_ralvetra_lock_select
                            )
                            holder.binding.llSelectUnlock.visibility = View.VISIBLE
                        }
                        2 -> {
                            holder.binding.llSelectControl.setBackgroundResource(
                                R.drawable.bg_ralvetra_lock_select
                            )
                            holder.binding.llSelectLoading.visibility = View.VISIBLE
                            holder.binding.progressSelectText.text =
                                res.getString(R.string.loading)
                        }
                        4 -> {
                            holder.binding.llSelectControl.setBackgroundResource(
                                R.drawable.bg_ralvetra_unlock_select
                            )
                            holder.binding.llSelectLoading.visibility = View.VISIBLE
                            holder.binding.progressSelectText.text =
                                res.getString(R.string.keyboards_downloading)
                        }
                        else -> {
                            holder.binding.llSelectControl.setBackgroundResource(
                                R.drawable.bg_ralvetra_unlock_select
                            )
                            holder.binding.llSelectApply.visibility = View.VISIBLE
                        }
                    }
                } else {
                    // Mirror of the selected half, using the unselected card and its own copies of
                    // every view.
                    holder.binding.cardSelect.isVisible = false
                    holder.binding.cardUnSelect.visibility = View.VISIBLE
                    // update UI
                    item.list?.forEach {
                        if (it.isLockWallpaper) { // lock wall
                            Glide.with(holder.binding.ivUnSelectLockWall)
                                .load(it.imageUri)
                                .into(holder.binding.ivUnSelectLockWall)
                        } else { // home wall
                            Glide.with(holder.binding.ivUnSelectHomeWall)
                                .load(it.imageUri)
                                .into(holder.binding.ivUnSelectHomeWall)
                        }
                    }
                    // Same reset of the three rows, applied to the unselected card's copies so
                    // that only one row is visible after the when below.
                    holder.binding.llUnSelectUnlock.isVisible = false
                    holder.binding.llUnSelectLoading.isVisible = false
                    holder.binding.llUnSelectApply.isVisible = false
                    // Same mapping as the selected half, but with the unselect backgrounds. For
                    // example, 2 sets bg_ralvetra_lock_unselect and shows the loading row with the
                    // loading text.
                    when (item.unlockState) {
                        null,
                        1 -> {
                            holder.binding.llUnSelectControl.setBackgroundResource(
                                R.drawable.bg_ralvetra_lock_unselect
                            )
                            holder.binding.llUnSelectUnlock.visibility = View.VISIBLE
                        }
                        2 -> {
                            holder.binding.llUnSelectControl.setBackgroundResource(
                                R.drawable.bg_ralvetra_lock_unselect
                            )
                            holder.binding.llUnSelectLoading.visibility = View.VISIBLE
                            holder.binding.progressUnSelectText.text =
                                res.getString(R.string.loading)
                        }
                        4 -> {
                            holder.binding.llUnSelectControl.setBackgroundResource(
                                R.drawable.bg_ralvetra_unlock_unselect
                            )
                            holder.binding.llUnSelectLoading.visibility = View.VISIBLE
                            holder.binding.progressUnSelectText.text =
                                res.getString(R.string.keyboards_downloading)
                        }
                        else -> {
                            holder.binding.llUnSelectControl.setBackgroundResource(
                                R.drawable.bg_ralvetra_unlock_unselect
                            )
                            holder.binding.llUnSelectApply.visibility = View.VISIBLE
                        }
                    }
                }
                // getText keeps any styling in the string resource, unlike the getString calls
                // used for the progress texts.
                holder.binding.tvTitle.text = res.getText(R.string.wallpaper)
                // Set on every bind, replacing the listener left by any earlier item this holder
                // showed. The lambda's argument is passed on to onWallpaperUnlockClicked
                // unchanged.
                holder.itemView.setOnClickListener(ClickHandler.Listener {
                    itemClickListener?.onWallpaperUnlockClicked(it)
                })
            }
            // Same structure as the wallpaper branch, but each card's content is one theme preview
            // image instead of two wallpaper images.
            holder is KeyboardViewHolder && data is RalveTraUnlockKeyboard -> {
                val item = data as RalveTraUnlockKeyboard

                val res = holder.binding.root.resources
                if (item.isSelect) {
                    holder.binding.cardSelect.visibility = View.VISIBLE
                    holder.binding.cardUnSelect.isVisible = false
                    // update UI
                    item.theme?.let {
                        if (it.previewImg.isNotEmpty()) {
                            Glide.with(holder.binding.imgSelectThemePreview)
                                .load(it.previewImg)
                                .placeholder(R.drawable.placeholder_pop_theme_detail_select_preview)
                                .into(holder.binding.imgSelectThemePreview)
                        }
                    }
                    holder.binding.llSelectUnlock.isVisible = false
                    holder.binding.llSelectLoading.isVisible = false
                    holder.binding.llSelectApply.isVisible = false
                    // Same mapping as for wallpapers: null and 1 show the unlock row, 2 the
                    // loading row, 4 the downloading text, and anything else, 8 included, the
                    // apply row.
                    when (item.unlockState) {
                        null,
                        1 -> {
                            holder.binding.llSelectControl.setBackgroundResource(
                                R.drawable.bg_ralvetra_lock_select
                            )
                            holder.binding.llSelectUnlock.visibility = View.VISIBLE
                        }
                        2 -> {
                            holder.binding.llSelectControl.setBackgroundResource(
                                R.drawable.bg_ralvetra_lock_select
                            )
                            holder.binding.llSelectLoading.visibility = View.VISIBLE
                            holder.binding.progressSelectText.text =
                                res.getString(R.string.loading)
                        }
                        4 -> {
                            holder.binding.llSelectControl.setBackgroundResource(
                                R.drawable.bg_ralvetra_unlock_select
                            )
                            holder.binding.llSelectLoading.visibility = View.VISIBLE
                            holder.binding.progressSelectText.text =
                                res.getString(R.string.keyboards_downloading)
                        }
                        else -> {
                            holder.binding.llSelectControl.setBackgroundResource(
                                R.drawable.bg_ralvetra_unlock_select
                            )
                            holder.binding.llSelectApply.visibility = View.VISIBLE
                        }
                    }
                } else {
                    // Unselected variant: shows cardUnSelect and updates only its preview and
                    // rows.
                    holder.binding.cardSelect.isVisible = false
                    holder.binding.cardUnSelect.visibility = View.VISIBLE
                    // update UI
                    item.theme?.let {
                        if (it.previewImg.isNotEmpty()) {
                            Glide.with(holder.binding.imgUnSelectThemePreview)
                                .load(it.previewImg)
                                .placeholder(R.drawable.placeholder_pop_theme_detail_unselect_preview)
                                .into(holder.binding.imgUnSelectThemePreview)
                        }
                    }
                    holder.binding.llUnSelectUnlock.isVisible = false
                    holder.binding.llUnSelectLoading.isVisible = false
                    holder.binding.llUnSelectApply.isVisible = false
                    // Same mapping as the selected keyboard card, with the unselect backgrounds on
                    // llUnSelectControl.
                    when (item.unlockState) {
                        null,
                        1 -> {
                            holder.binding.llUnSelectControl.setBackgroundResource(
                                R.drawable.bg_ralvetra_lock_unselect
                            )
                            holder.binding.llUnSelectUnlock.visibility = View.VISIBLE
                        }
                        2 -> {
                            holder.binding.llUnSelectControl.setBackgroundResource(
                                R.drawable.bg_ralvetra_lock_unselect
                            )
                            holder.binding.llUnSelectLoading.visibility = View.VISIBLE
                            holder.binding.progressUnSelectText.text =
                                res.getString(R.string.loading)
                        }
                        4 -> {
                            holder.binding.llUnSelectControl.setBackgroundResource(
                                R.drawable.bg_ralvetra_unlock_unselect
                            )
                            holder.binding.llUnSelectLoading.visibility = View.VISIBLE
                            holder.binding.progressUnSelectText.text =
                                res.getString(R.string.keyboards_downloading)
                        }
                        else -> {
                            holder.binding.llUnSelectControl.setBackgroundResource(
                                R.drawable.bg_ralvetra_unlock_unselect
                            )
                            holder.binding.llUnSelectApply.visibility = View.VISIBLE
                        }
                    }
                }
                // The title comes from the keyboard string resource, with any styling kept by
                // getText.
                holder.binding.tvTitle.text = res.getText(R.string.keyboard)
                // Replaces any earlier listener on this row and passes the lambda's argument on to
                // onKeyboardUnlockClicked.
                holder.itemView.setOnClickListener(ClickHandler.Listener {
                    itemClickListener?.onKeyboardUnlockClicked(it)
                })
            }
            // Same structure again, but each card's content is formatted text instead of an image.
            holder is ZalleRioViewHolder && data is RalveTraUnlockZalleRio -> {
                val item = data as RalveTraUnlockZalleRio

                val res = holder.binding.root.resources
                if (item.isSelect) {
                    holder.binding.cardSelect.visibility = View.VISIBLE
                    holder.binding.cardUnSelect.isVisible = false
                    // update UI
                    item.zalleRioResource?.let {
                        holder.binding.tvSelectZalleRio.text =
                            CoolFontFormatter.getInstance().format(item.preText, it)
                    }
                    holder.binding.llSelectUnlock.isVisible = false
                    holder.binding.llSelectLoading.isVisible = false
                    holder.binding.llSelectApply.isVisible = false
                    // Unlike the wallpaper and keyboard branches, 8 is grouped with 4 here. An
                    // item in state 8 shows the loading row with the downloading text, where the
                    // other two types would show the apply row.
                    when (item.unlockState) {
                        null,
                        1 -> {
                            holder.binding.llSelectControl.setBackgroundResource(
                                R.drawable.bg_ralvetra_lock_select
                            )
                            holder.binding.llSelectUnlock.visibility = View.VISIBLE
                        }
                        2 -> {
                            holder.binding.llSelectControl.setBackgroundResource(
                                R.drawable.bg_ralvetra_lock_select
                            )
                            holder.binding.llSelectLoading.visibility = View.VISIBLE
                            holder.binding.progressSelectText.text =
                                res.getString(R.string.loading)
                        }
                        4,
                        8 -> {
                            holder.binding.llSelectControl.setBackgroundResource(
                                R.drawable.bg_ralvetra_unlock_select
                            )
                            holder.binding.llSelectLoading.visibility = View.VISIBLE
                            holder.binding.progressSelectText.text =
                                res.getString(R.string.keyboards_downloading)
                        }
                        else -> {
                            holder.binding.llSelectControl.setBackgroundResource(
                                R.drawable.bg_ralvetra_unlock_select
                            )
                            holder.binding.llSelectApply.visibility = View.VISIBLE
                        }
                    }
                } else {
                    // Unselected variant: shows cardUnSelect and writes only to its text view and
                    // rows.
                    holder.binding.cardSelect.isVisible = false
                    holder.binding.cardUnSelect.visibility = View.VISIBLE
                    // update UI
                    item.zalleRioResource?.let {
                        holder.binding.tvUnSelectZalleRio.text =
                            CoolFontFormatter.getInstance().format(item.preText, it)
                    }
                    holder.binding.llUnSelectUnlock.isVisible = false
                    holder.binding.llUnSelectLoading.isVisible = false
                    holder.binding.llUnSelectApply.isVisible = false
                    // Same mapping as the selected card, 8 grouped with 4.
                    when (item.unlockState) {
                        null,
                        1 -> {
                            holder.binding.llUnSelectControl.setBackgroundResource(
                                R.drawable.bg_ralvetra_lock_unselect
                            )
                            holder.binding.llUnSelectUnlock.visibility = View.VISIBLE
                        }
                        2 -> {
                            holder.binding.llUnSelectControl.setBackgroundResource(
                                R.drawable.bg_ralvetra_lock_unselect
                            )
                            holder.binding.llUnSelectLoading.visibility = View.VISIBLE
                            holder.binding.progressUnSelectText.text =
                                res.getString(R.string.loading)
                        }
                        4,
                        8 -> {
                            holder.binding.llUnSelectControl.setBackgroundResource(
                                R.drawable.bg_ralvetra_unlock_unselect
                            )
                            holder.binding.llUnSelectLoading.visibility = View.VISIBLE
                            holder.binding.progressUnSelectText.text =
                                res.getString(R.string.keyboards_downloading)
                        }
                        else -> {
                            holder.binding.llUnSelectControl.setBackgroundResource(
                                R.drawable.bg_ralvetra_unlock_unselect
                            )
                            holder.binding.llUnSelectApply.visibility = View.VISIBLE
                        }
                    }
                }
                // The title comes from the zallerio string resource.
                holder.binding.tvTitle.text = res.getText(R.string.zallerio)
                // Replaces any earlier listener on this row and passes the lambda's argument on to
                // onFontUnlockClicked.
                holder.itemView.setOnClickListener(ClickHandler.Listener {
                    itemClickListener?.onFontUnlockClicked(it)
                })
            }
        }
    }

    /**
     * Each holder only keeps its binding. The binding root becomes itemView, which is why the
     * listeners set on itemView in onBindViewHolder cover the whole row.
     */
    class WallpaperViewHolder(
        val binding: WallpaperItemBinding
    ) : RecyclerView.ViewHolder(binding.root)

    /**
     * Holder for the keyboard layout. onBindViewHolder fills it only for RalveTraUnlockKeyboard
     * items.
     */
    class KeyboardViewHolder(
        val binding: KeyboardItemBinding
    ) : RecyclerView.ViewHolder(binding.root)

    /**
     * Holder for the zallerio layout. onBindViewHolder fills it only for RalveTraUnlockZalleRio
     * items, although getItemViewType sends every other item class to this layout.
     */
    class ZalleRioViewHolder(
        val binding: CoolFontItemBinding
    ) : RecyclerView.ViewHolder(binding.root)

}
