/*
 * Shows the clipboard history as a vertical RecyclerView whose rows can be tapped, pinned,
 * removed, shared or swiped. The constructor copies the store's items into a sorted local list and
 * binds the inner adapter to it. It then attaches a swipe touch helper by hand. The adapter reads
 * that shared `items` list, and the row listeners it creates change the list and notify the
 * adapter. The empty-state text follows the list only when updateEmptyView is called after a
 * change.
 */
package ui.panel;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ikeyboard.theme.love.heart.neon.R;
import com.bralerix.model.app.ClipBoardItem;

import java.util.ArrayList;
import java.util.Collections;

import org.greenrobot.eventbus.EventBus;

import actions.ContentActionListener;

import clipboard.ClipboardStore;

import event.KeyboardEvent;

import holder.BaseHolder;

import listeners.ThemeClickListener;

import swipe.ClipboardSwipeCallback;
import swipe.SwipeItemTouchHelper;
import swipe.SwipeScrollListener;

import theme.ThemeManager;

import util.DisplayUtils;

public final class ClipboardPanelHolder extends BaseHolder
        implements View.OnClickListener {
    /**
     * Process-wide store obtained once in the constructor; row listeners persist pin changes
     * through it.
     */
    public ClipboardStore clipboardStore;
    /**
     * Kept so the pin listener can scroll the list back to its top row.
     */
    public LinearLayoutManager layoutManager;
    public AppCompatTextView emptyView;

    /**
     * Raw list of ClipBoardItem shared with the adapter and the row listeners. It is sorted with
     * Collections.sort, so its elements must be mutually Comparable or sorting throws
     * ClassCastException.
     */
    public ArrayList items;
    public Context context;
    public ClipboardAdapter adapter;

    /**
     * Inner class with no state of its own: it reads the outer holder's `items` and `context` at
     * bind time, so changes to that list show only after a notify call.
     */
    public final class ClipboardAdapter extends RecyclerView.Adapter {
        // Outer holder, read by the item click listeners.
        final ClipboardPanelHolder owner = ClipboardPanelHolder.this;

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            // Inflated with attachToRoot false because RecyclerView adds the row view itself.
            View itemView = LayoutInflater.from(context).inflate(R.layout.setting_clipboard_item, viewGroup, false);
            return new ClipboardItemHolder(itemView);
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ClipboardItemHolder itemHolder = (ClipboardItemHolder) holder;
            ClipBoardItem item = (items != null && position < items.size()) ? (ClipBoardItem) items.get(position) : null;
            // A null content becomes the empty string, so the text view and the listeners built
            // below always get a non-null value.
            String content = item.getContent() == null ? "" : item.getContent();
            itemHolder.contentText.setText(content);
            itemHolder.contentText.setOnClickListener(new ThemeClickListener(this, content, 4));
            itemHolder.contentText.post(new androidx.core.widget.a_2(itemHolder, 25));
            // The pin listener captures both the bound item and the bind-time position; it decides
            // pin or unpin from the item but edits whatever row sits at that position now.
            itemHolder.topButton.setOnClickListener(new ClipboardTopClickListener(this, item, position));
            itemHolder.removeButton.setOnClickListener(new ClipboardRemoveClickListener(this, position));
            itemHolder.shareButton.setOnClickListener(new ContentActionListener(this, content, 2));
            // The else branch resets all three views because ViewHolders are recycled; without it
            // a reused row would keep the previous row's pinned styling.
            if (item.isTop()) {
                itemHolder.topIcon.setVisibility(View.VISIBLE);
                itemHolder.itemRoot.setBackgroundColor(context.getResources().getColor(R.color.top_gray_background));
                itemHolder.splitView.setVisibility(View.VISIBLE);
            } else {
                itemHolder.topIcon.setVisibility(View.GONE);
                itemHolder.itemRoot.setBackground(null);
                itemHolder.splitView.setVisibility(View.GONE);
            }
        }

        @Override
        public final int getItemCount() {
            // A null list counts as zero rows rather than failing.
            if (items == null)
                return 0;
            return items.size();
        }
    }

    /**
     * Caches the row's subviews once per ViewHolder and exposes the threshold, row view and
     * content view the swipe helper works with.
     */
    public static final class ClipboardItemHolder extends RecyclerView.ViewHolder
            implements SwipeItemTouchHelper.SwipeableViewHolder {
        public final View itemRoot;
        public final TextView contentText;
        public View topButton;
        public View shareButton;
        public View removeButton;
        public View slideView;
        public View topIcon;
        public View splitView;

        public ClipboardItemHolder(View itemView) {
            super(itemView);
            itemRoot = itemView.findViewById(R.id.rl_clipboard_item);
            contentText = (TextView) itemView.findViewById(R.id.tv1);
            topButton = itemView.findViewById(R.id.button_top);
            shareButton = itemView.findViewById(R.id.button_share);
            removeButton = itemView.findViewById(R.id.button_remove);
            slideView = itemView.findViewById(R.id.slide);
            topIcon = itemView.findViewById(R.id.iv_clipboard_item_top);
            splitView = itemView.findViewById(R.id.view_button_split);
        }

        @Override
        public final float getSwipeThreshold() {
            // The swipe threshold is 144 dp converted to pixels for the row's own display.
            return (float) DisplayUtils.dpToPx(itemView.getContext(), 144f);
        }

        @Override
        public final View getItemView() {
            return itemRoot;
        }

        @Override
        public final View getContentView() {
            return contentText;
        }
    }

    /**
     * Does nothing until the empty view exists; a null list is treated the same as an empty one.
     */
    public final void updateEmptyView() {
        if (emptyView == null)
            return ;
        if (items == null || items.isEmpty())
            emptyView.setVisibility(View.VISIBLE);
        else
            emptyView.setVisibility(View.GONE);
    }

    public ClipboardPanelHolder(Context context, View rootView) {
        super(rootView);
        this.context = context;
        clipboardStore = ClipboardStore.getInstance();
        View panelView = (View) root;
        RecyclerView recyclerView = (RecyclerView) panelView.findViewById(R.id.coverflow);
        emptyView = (AppCompatTextView) panelView.findViewById(R.id.tv_clipboard_empty);
        // Uses the theme's "colorSuggested" entry, with 0 passed as the fallback argument.
        emptyView.setTextColor(ThemeManager.Holder.INSTANCE.getColor("colorSuggested", 0));
        layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ClipboardAdapter();
        recyclerView.setAdapter(adapter);
        // The helper is bound to the list field by field below, not through a single attach call.
        SwipeItemTouchHelper itemTouchHelper = new SwipeItemTouchHelper(new ClipboardSwipeCallback());
        // Attach the swipe helper to the list, detaching it from any previous one first.
        RecyclerView attachedView = itemTouchHelper.recyclerView;
        // If the helper is already bound to this list, nothing is registered a second time.
        if (attachedView != recyclerView) {
            // Unbinding an earlier list removes the helper's decoration and listeners, lets the
            // callback clear each pending recover animation's view, empties that list and recycles
            // the velocity tracker.
            if (attachedView != null) {
                attachedView.removeItemDecoration(itemTouchHelper);
                itemTouchHelper.recyclerView.removeOnItemTouchListener(itemTouchHelper.onItemTouchListener);
                itemTouchHelper.recyclerView.removeOnChildAttachStateChangeListener(itemTouchHelper);
                int size = itemTouchHelper.recoverAnimations.size();
                while (--size >= 0) {
                    SwipeItemTouchHelper.RecoverAnimation animation = (SwipeItemTouchHelper.RecoverAnimation) itemTouchHelper.recoverAnimations.get(0);
                    itemTouchHelper.callback.clearView(animation.viewHolder);
                }
                itemTouchHelper.recoverAnimations.clear();
                VelocityTracker velocityTracker = itemTouchHelper.velocityTracker;
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    itemTouchHelper.velocityTracker = null;
                }
            }
            // The escape velocities come from dimension resources and the touch slop from
            // ViewConfiguration, all read from the list's own resources and context. The helper
            // then registers as the list's decoration, touch listener and child-attach listener,
            // and adds a scroll listener.
            itemTouchHelper.recyclerView = recyclerView;
            Resources resources = recyclerView.getResources();
            itemTouchHelper.swipeEscapeVelocity = resources.getDimension(com.applovin.sdk.R.dimen.item_touch_helper_swipe_escape_velocity);
            itemTouchHelper.swipeEscapeMaxVelocity = resources.getDimension(com.applovin.sdk.R.dimen.item_touch_helper_swipe_escape_max_velocity);
            itemTouchHelper.touchSlop = ViewConfiguration.get(itemTouchHelper.recyclerView.getContext()).getScaledTouchSlop();
            itemTouchHelper.recyclerView.addItemDecoration(itemTouchHelper);
            itemTouchHelper.recyclerView.addOnItemTouchListener(itemTouchHelper.onItemTouchListener);
            itemTouchHelper.recyclerView.addOnChildAttachStateChangeListener(itemTouchHelper);
            itemTouchHelper.recyclerView.addOnScrollListener(new SwipeScrollListener(itemTouchHelper));
        }
        itemTouchHelper.swipeMode = 2;
        // The ArrayList copy means the sorting and moving done here never reorder the store's own
        // collection.
        items = new ArrayList(clipboardStore.getItems());
        // The pin listener re-sorts with this same natural ordering after unpinning, so both
        // places must agree.
        Collections.sort(items);
        if(adapter != null) {
            adapter.notifyDataSetChanged();
        }
        updateEmptyView();
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // No context means the click is ignored.
        if (context == null)
            return ;
        if (view.getId() == R.id.tv1) {
            // The row's tag holds the text to send; a null or empty tag posts nothing.
            String itemTag = (String) view.getTag();
            if (TextUtils.isEmpty(itemTag))
                return;
            // Posted on the default EventBus with event code 17 and the text as payload.
            EventBus.getDefault().post(new KeyboardEvent(17, itemTag));
        }
    }
}
