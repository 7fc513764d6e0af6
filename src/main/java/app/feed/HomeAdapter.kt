/*
 * Feeds a home screen RecyclerView from one mutable list of Item objects: getItemViewType maps
 * each item class to a layout resource ID, and onCreateViewHolder switches on those same IDs to
 * build a holder. onBindViewHolder then fills the holder only when its class and the item class
 * match. The list usually ends in a LoadingViewItem footer, which setItems and appendItems add and
 * startLoading updates. Native ad slots are filled asynchronously: binding an empty slot calls
 * adListener.requestAd(position), and the caller answers through setEmbeddedAd with that same
 * position.
 */
package app.feed

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import com.bumptech.glide.Glide
import com.common.widgets.RatioImageView
import com.ikeyboard.theme.love.heart.neon.R
import com.kk.subscribe.ui.model.SubscribeFeedItem
import com.bralerix.data.model.Item
import com.bralerix.data.model.LoadingViewItem
import com.bralerix.data.model.NativeAdItem
import com.bralerix.data.model.ThemePageItem
import com.bralerix.data.model.ThemeTopItem
import com.bralerix.data.model.TitleItem
import com.bralerix.data.model.keyboard.PreviewItem
import com.bralerix.plugin.keyboard.KeyboardView
import com.bralerix.plugin.view.KeyboardPreviewView
import com.bralerix.ui.banner.BannerView
import com.bralerix.ui.banner.indicator.HomeBannerIndicator
import config.RemoteConfig
import dk.LoadMoreBinding
import dk.ThemeTopBinding
import em.DefaultViewHolder
import em.LoadingViewHolder
import em.NativeAdViewHolder
import em.TitleViewHolder
import fm.AdListener
import fm.ItemClickCallback
import kd.EmbeddedAd
import lf.ThemePreviewClickListener
import nc.ThemeClickListener
import oe.SubscribeFeedViewHolder
import rg.ClickHandler
import xc.ItemClickListener
import xo.BannerInitListener
import xo.BannerPageChangeListener
import xo.FlDiyClickListener
import xo.KeyboardContainerClickListener
import xo.LifecycleProvider
import xo.MoreAppsViewHolder
import xo.PreviewViewHolder
import xo.ThemeTopViewHolder

/**
 * The lint warning is suppressed because setItems and markAdsShown redraw the whole list with
 * notifyDataSetChanged.
 */
@SuppressLint("NotifyDataSetChanged")
class HomeAdapter(context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    val inflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * The backing list is public and mutable, so any outside change must be followed by the
     * matching notify call.
     */
    val items = arrayListOf<Item>()
    var themeTopHolder: ThemeTopViewHolder? = null

    /**
     * Receives clicks from MoreAppsViewHolder rows; it is read at click time, so it can be set
     * after those holders exist.
     */
    var itemListener: ItemClickCallback<Item>? = null
    var adListener: AdListener? = null
    /**
     * Passed into ThemeTopViewHolder only when that holder is created, so it must be set before
     * the theme-top row is first laid out.
     */
    var lifecycleProvider: LifecycleProvider? = null

    /**
     * The layout ID serves as the view type. Any unlisted item class falls back to
     * ad_placeholder_item, which onCreateViewHolder does not match, so such items get a
     * DefaultViewHolder.
     */
    override fun getItemViewType(position: Int): Int {
        return when (items[position]) {
            is PreviewItem -> R.layout.preview_keyboard_item
            is TitleItem -> R.layout.title_item
            is LoadingViewItem -> R.layout.load_more_view_item
            is NativeAdItem -> R.layout.native_ad_item
            is ThemePageItem -> R.layout.more_apps_item_no_title
            is ThemeTopItem -> R.layout.item_theme_top
            is SubscribeFeedItem -> R.layout.item_subscribe_feed_action
            else -> R.layout.ad_placeholder_item
        }
    }

    /**
     * A holder and item pair that matches no branch is left unbound; that is what happens for
     * DefaultViewHolder rows.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        if (holder is PreviewViewHolder && item is PreviewItem) {
            holder.bind(item) {}
        } else if (holder is TitleViewHolder && item is TitleItem) {
            holder.bind(item)
        } else if (holder is MoreAppsViewHolder && item is ThemePageItem) {
            holder.bind(item)
        } else if (holder is NativeAdViewHolder && item is NativeAdItem) {
            holder.bind(item)
            // An empty slot asks for an ad each time it is bound, so rebinding before the ad
            // arrives can request it again for the same position.
            if (item.ad == null) {
                adListener?.requestAd(position)
            }
        } else if (holder is ThemeTopViewHolder && item is ThemeTopItem) {
            // The remote flag counts as on only for the exact string "1"; any other value shows
            // ivDiy instead of the AI card.
            val showDiyAi = RemoteConfig.getString("diy_icon") == "1"
            holder.binding.KeyboardContainer.setOnClickListener(
                ClickHandler(KeyboardContainerClickListener(holder))
            )
            holder.binding.KeyboardContainer.loadPreview()
            // Only one of ivDiy and cardDiyAi is made visible; the other is hidden.
            if (showDiyAi) {
                holder.binding.ivDiy.isVisible = false
                holder.binding.cardDiyAi.visibility = View.VISIBLE
            } else {
                holder.binding.ivDiy.visibility = View.VISIBLE
                holder.binding.cardDiyAi.isVisible = false
            }
            // The banner is set up only while its adapter is empty, so rebinding a recycled holder
            // keeps the current banner pages and loop.
            if (holder.bannerAdapter.getDataCount() < 1) {
                holder.bannerAdapter.onItemClick = BannerInitListener(holder)
                // Any exception during banner setup is swallowed, which can leave the banner
                // partly configured.
                runCatching {
                    val bannerData = item.bannerData
                    // intervalTime is multiplied into milliseconds; for example, 3 gives a loop
                    // time of 3000.
                    holder.binding.bannerView.setLoopTime(bannerData.intervalTime * 1000L)
                    holder.bannerAdapter.setData(bannerData.bannerList ?: arrayListOf())
                    holder.lifecycleProvider?.getLifecycleOwner()?.run { holder.binding.bannerView.bindLifecycle(this) }
                    // A null list counts as size 0, so the indicator appears only for two or more
                    // banners, and a single banner shows none.
                    val showIndicator = (bannerData.bannerList?.size ?: 0) > 1
                    holder.binding.bannerView.setPageChangeListener(BannerPageChangeListener(holder))
                    holder.binding.bannerView.setAdapter(holder.bannerAdapter, showIndicator)
                    holder.binding.bannerView.context?.let {
                        if (showIndicator) {
                            holder.binding.bannerView.setIndicator(HomeBannerIndicator(it, null, 0))
                        }
                    }
                    holder.onBannerSelected(0)
                }
            }
            // Only the first two themes are shown; getOrNull lets a list of zero or one theme
            // leave the missing preview untouched.
            val firstTheme = item.themeList.getOrNull(0)
            val secondTheme = item.themeList.getOrNull(1)
            if (firstTheme != null) {
                val pageItem = firstTheme.pageItem
                // The GIF thumbnail is used when present, and thumbUrl is used when thumbUrlGif is
                // null or empty.
                val url = if (pageItem.thumbUrlGif.isNullOrEmpty()) pageItem.thumbUrl else pageItem.thumbUrlGif
                Glide.with(holder.itemView.context)
                    .load(url)
                    .placeholder(R.drawable.promotion_theme_placeholder)
                    .into(holder.binding.previewIV1)
                holder.binding.previewIV1.setOnClickListener(ThemeClickListener(holder, firstTheme, 7))
            }
            if (secondTheme != null) {
                val pageItem = secondTheme.pageItem
                val url = if (pageItem.thumbUrlGif.isNullOrEmpty()) pageItem.thumbUrl else pageItem.thumbUrlGif
                Glide.with(holder.itemView.context)
                    .load(url)
                    .placeholder(R.drawable.promotion_theme_placeholder)
                    .into(holder.binding.previewIV2)
                holder.binding.previewIV2.setOnClickListener(ThemePreviewClickListener(holder, secondTheme, 4))
            }
            holder.binding.flDiy.setOnClickListener(ClickHandler(FlDiyClickListener(holder, showDiyAi)))
        } else if (holder is LoadingViewHolder && item is LoadingViewItem) {
            if (item.isLoading) {
                // INVISIBLE rather than GONE keeps the footer's height, so the list does not jump
                // when loading stops.
                holder.binding.loadingView.visibility = View.VISIBLE
            } else {
                holder.binding.loadingView.visibility = View.INVISIBLE
            }
        } else if (holder is SubscribeFeedViewHolder && item is SubscribeFeedItem) {
            holder.bind()
            holder.itemView.setOnClickListener(ItemClickListener(this, item, 7))
        }
    }

    /**
     * Each branch must use the same layout ID that getItemViewType returns for the item, or the
     * bind step finds no matching pair.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            R.layout.preview_keyboard_item -> PreviewViewHolder.create(parent)
            R.layout.title_item -> TitleViewHolder.create(inflater, parent)
            R.layout.more_apps_item_no_title -> MoreAppsViewHolder.create(inflater, parent) {
                itemListener?.onItemClick(it)
            }
            R.layout.native_ad_item -> NativeAdViewHolder.create(inflater, parent)
            R.layout.load_more_view_item -> LoadingViewHolder(LoadMoreBinding.inflate(inflater, parent))
            R.layout.item_theme_top -> {
                val view = inflater.inflate(R.layout.item_theme_top, parent, false)
                // Looks up every required child view; the first one missing aborts the binding.
                var id = R.id.KeyboardContainer
                run missingId@{
                    val keyboardContainer = ViewBindings.findChildViewById<KeyboardPreviewView>(view, id)
                        ?: return@missingId
                    id = R.id.banner_view
                    val bannerView = ViewBindings.findChildViewById<BannerView>(view, id) ?: return@missingId
                    id = R.id.cardDiyAi
                    val cardDiyAi = ViewBindings.findChildViewById<CardView>(view, id) ?: return@missingId
                    id = R.id.cardTheme1
                    // Some views are looked up only to confirm they exist and are not passed into
                    // ThemeTopBinding.
                    ViewBindings.findChildViewById<CardView>(view, id) ?: return@missingId
                    id = R.id.cardTheme2
                    ViewBindings.findChildViewById<CardView>(view, id) ?: return@missingId
                    id = R.id.flDiy
                    val flDiy = ViewBindings.findChildViewById<FrameLayout>(view, id) ?: return@missingId
                    id = R.id.flKeyboard
                    val flKeyboard = ViewBindings.findChildViewById<FrameLayout>(view, id) ?: return@missingId
                    id = R.id.ivDiy
                    val ivDiy = ViewBindings.findChildViewById<AppCompatImageView>(view, id) ?: return@missingId
                    id = R.id.ivDiyAi
                    ViewBindings.findChildViewById<AppCompatImageView>(view, id) ?: return@missingId
                    id = R.id.ivHot
                    ViewBindings.findChildViewById<AppCompatImageView>(view, id) ?: return@missingId
                    id = R.id.keyPopupTV
                    ViewBindings.findChildViewById<TextView>(view, id) ?: return@missingId
                    id = R.id.keyboardBackgroundIV
                    ViewBindings.findChildViewById<ImageView>(view, id) ?: return@missingId
                    id = R.id.keyboardView
                    ViewBindings.findChildViewById<KeyboardView>(view, id) ?: return@missingId
                    id = R.id.moreOptionIV
                    ViewBindings.findChildViewById<ImageView>(view, id) ?: return@missingId
                    id = R.id.previewIV1
                    val previewIV1 = ViewBindings.findChildViewById<RatioImageView>(view, id) ?: return@missingId
                    id = R.id.previewIV2
                    val previewIV2 = ViewBindings.findChildViewById<RatioImageView>(view, id) ?: return@missingId
                    val root = view as ConstraintLayout
                    id = R.id.stickerIV
                    ViewBindings.findChildViewById<ImageView>(view, id) ?: return@missingId
                    id = R.id.stripeView
                    val stripeView = ViewBindings.findChildViewById<FrameLayout>(view, id) ?: return@missingId
                    val binding = ThemeTopBinding(
                        root, keyboardContainer, bannerView, cardDiyAi, flDiy,
                        flKeyboard, ivDiy, previewIV1, previewIV2, stripeView
                    )
                    val themeTop = ThemeTopViewHolder(binding, lifecycleProvider)
                    // Only the most recently created theme-top holder is kept here; creating
                    // another one replaces the reference.
                    themeTopHolder = themeTop
                    return themeTop
                }
                // Reached only through an early return from the block above.
                throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
            }
            R.layout.item_subscribe_feed_action -> SubscribeFeedViewHolder.create(inflater, parent)
            else -> DefaultViewHolder.create(inflater, parent)
        }
    }

    /**
     * Removes any footer, appends the batch, and adds a fresh idle footer. An empty batch adds
     * nothing back, so the footer stays gone and startLoading then returns early.
     */
    fun appendItems(newItems: List<Item>) {
        if (items.removeAll { it is LoadingViewItem }) {
            // After removal, items.size is the index the footer had when it was last; for example,
            // 10 items with the footer at 9 leave size 9, so the removal is reported at index 9.
            notifyItemRangeRemoved(items.size, 1)
        }
        val oldListSize = items.size
        if (newItems.isNotEmpty()) {
            items.addAll(newItems)
            items.add(LoadingViewItem(false))
            // The inserted range counts the new footer too; for example, 9 old items plus 5 new
            // ones report 6 insertions starting at index 9.
            notifyItemRangeInserted(oldListSize, newItems.size + 1)
        }
    }

    /**
     * Replaces every ad slot with an empty NativeAdItem and refreshes each changed index. The next
     * bind of each slot then requests a new ad.
     */
    fun resetAdItems() {
        // mapIndexed is used both to overwrite slots and to collect their indices. Non-ad rows map
        // to null and are filtered out.
        items.mapIndexed { index, cell ->
            if (cell is NativeAdItem) {
                items[index] = NativeAdItem(null)
                return@mapIndexed index
            }
            return@mapIndexed null
        }
            .filterNotNull()
            .forEach {
                notifyItemChanged(it)
            }
    }

    /**
     * The footer is always appended, so even an empty input yields a one-item list.
     */
    fun setItems(newItems: List<Item>) {
        items.clear()
        items.addAll(newItems)
        items.add(LoadingViewItem(false))
        notifyDataSetChanged()
    }

    /**
     * Does nothing unless the last item is a footer that is not already loading. The footer is
     * changed in place, and only its row is refreshed.
     */
    fun startLoading() {
        val loadingCell = items.lastOrNull() as? LoadingViewItem ?: return
        if (loadingCell.isLoading) return
        loadingCell.isLoading = true
        notifyItemChanged(items.lastIndex)
    }

    /**
     * Sets hasShow on each existing ad item in place rather than creating new ones, then redraws
     * every row.
     */
    fun markAdsShown(hasShow: Boolean) {
        if (items.isEmpty()) return
        items.filterIsInstance<NativeAdItem>().forEach {
            it.hasShow = hasShow
        }
        notifyDataSetChanged()
    }

    fun setEmbeddedAd(adPosition: Int, embeddedAd: EmbeddedAd) {
        // Positions outside the current list, or no longer holding an ad slot, are ignored, e.g.
        // when the list shrank or shifted after the ad was requested.
        if (adPosition !in 0..items.lastIndex || items[adPosition] !is NativeAdItem) return
        // A new NativeAdItem replaces the slot rather than mutating the old one; binding it then
        // finds a non-null ad and makes no new request.
        items[adPosition] = NativeAdItem(embeddedAd)
        notifyItemChanged(adPosition)
    }

    /**
     * The count includes the footer when it is present.
     */
    override fun getItemCount(): Int = items.size
}
