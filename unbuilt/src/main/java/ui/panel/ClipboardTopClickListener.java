package ui.panel;

import android.view.View;

import com.ikeyboard.theme.love.heart.neon.R;
import com.bralerix.model.app.ClipBoardItem;

import java.util.Collections;
import java.util.Iterator;
import java.util.Objects;

import common.AppContext;

/**
 * Toggles the pin of the row at the captured position. Unpinning re-sorts the row into place.
 * Pinning moves it to the top, and only while fewer than five rows are pinned.
 */
public final class ClipboardTopClickListener implements View.OnClickListener {
    public final ClipboardPanelHolder.ClipboardAdapter holder;
    public final ClipBoardItem item;
    public final int position;

    public ClipboardTopClickListener(ClipboardPanelHolder.ClipboardAdapter clipboardAdapter, ClipBoardItem clipBoardItem, int i) {
        this.holder = clipboardAdapter;
        this.item = clipBoardItem;
        this.position = i;
    }

    @Override
    public final void onClick(View view) {
        ClipboardPanelHolder.ClipboardAdapter clipboardAdapter = this.holder;
        ClipBoardItem clipBoardItem = this.item;
        int i = this.position;
        Objects.requireNonNull(clipboardAdapter);
        if (clipBoardItem.isTop()) {
            ClipboardPanelHolder clipboardPanelHolder = clipboardAdapter.owner;
            Objects.requireNonNull(clipboardPanelHolder);
            if (i >= 0 && clipboardPanelHolder.items != null && i < clipboardPanelHolder.items.size()) {
                ClipBoardItem clipBoardItem2 = (ClipBoardItem) clipboardPanelHolder.items.get(i);
                if (clipBoardItem2 != null && clipBoardItem2.isValid() && clipboardPanelHolder.clipboardManager != null) {
                    // The timestamp and flag change before the sort, so the sort sees the new
                    // values.
                    clipBoardItem2.setTimestamp(System.currentTimeMillis());
                    clipBoardItem2.setTop(false);
                    Collections.sort(clipboardPanelHolder.items);
                    clipboardPanelHolder.clipboardManager.update(clipBoardItem2);
                    if (clipboardPanelHolder.adapter != null) {
                        if (clipboardPanelHolder.items.size() > 1) {
                            // Only rows between the old and new index change. Example: unpinning
                            // row 1 that sorts to index 4 moves 1→4 and rebinds 4 rows (4 - 1 +
                            // 1), which refreshes their captured positions.
                            int indexOf = clipboardPanelHolder.items.indexOf(clipBoardItem2);
                            if (indexOf >= 0) {
                                if (i > indexOf) {
                                    clipboardPanelHolder.adapter.notifyItemMoved(i, indexOf);
                                    clipboardPanelHolder.adapter.notifyItemRangeChanged(indexOf, (i - indexOf) + 1);
                                } else if (i == indexOf) {
                                    clipboardPanelHolder.adapter.notifyItemRangeChanged(indexOf, 1);
                                } else {
                                    clipboardPanelHolder.adapter.notifyItemMoved(i, indexOf);
                                    clipboardPanelHolder.adapter.notifyItemRangeChanged(i, (indexOf - i) + 1);
                                }
                            }
                        } else {
                            // A single row cannot move, so it is refreshed as a whole.
                            clipboardPanelHolder.adapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        } else {
            ClipboardPanelHolder clipboardPanelHolder2 = clipboardAdapter.owner;
            boolean z = false;
            // Counts pinned rows and stops at the fifth. Five or more pinned rows refuse the pin
            // and show a toast.
            if (clipboardPanelHolder2.items != null && !clipboardPanelHolder2.items.isEmpty()) {
                int i2 = 0;
                Iterator it = clipboardPanelHolder2.items.iterator();
                while (true) {
                    if (!it.hasNext()) {
                        break;
                    }
                    ClipBoardItem clipBoardItem3 = (ClipBoardItem) it.next();
                    if (clipBoardItem3 != null && clipBoardItem3.isTop()) {
                        i2++;
                        if (i2 >= 5) {
                            z = true;
                            break;
                        }
                    }
                }
            }
            if (z) {
                AppContext.showToast(R.string.clipboard_top_limited);
            } else if (i >= 0 && clipboardPanelHolder2.items != null && i < clipboardPanelHolder2.items.size()) {
                ClipBoardItem clipBoardItem4 = (ClipBoardItem) clipboardPanelHolder2.items.get(i);
                if (clipBoardItem4 != null && clipBoardItem4.isValid() && clipboardPanelHolder2.clipboardManager != null) {
                    clipBoardItem4.setTimestamp(System.currentTimeMillis());
                    clipBoardItem4.setTop(true);
                    // A newly pinned row goes straight to index 0 rather than through a re-sort.
                    clipboardPanelHolder2.items.remove(i);
                    clipboardPanelHolder2.items.add(0, clipBoardItem4);
                    clipboardPanelHolder2.clipboardManager.update(clipBoardItem4);
                    if (clipboardPanelHolder2.adapter != null) {
                        if (clipboardPanelHolder2.items.size() > 1) {
                            clipboardPanelHolder2.adapter.notifyItemMoved(i, 0);
                            // Every row from 0 to the old index shifts by one, so the whole list
                            // is rebound.
                            clipboardPanelHolder2.adapter.notifyItemRangeChanged(0, clipboardPanelHolder2.items.size());
                            if (clipboardPanelHolder2.layoutManager != null) {
                                // Scrolls so the row just pinned is in view.
                                clipboardPanelHolder2.layoutManager.scrollToPositionWithOffset(0, 0);
                            }
                        } else {
                            clipboardPanelHolder2.adapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        }
        Objects.requireNonNull(clipboardAdapter.owner);
    }
}
