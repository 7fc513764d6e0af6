/*
 * Handles the pin button of one clipboard row. It flips the pinned flag of the row in the holder's
 * shared list and persists the row through the store. Unpinning refreshes the timestamp, re-sorts
 * the list and animates the row to its sorted slot. Pinning is refused once five pinned rows are
 * found; otherwise it moves the row to index 0 and scrolls there. The position comes from bind
 * time, so it is range-checked against the current list before use.
 */
package ui.panel;

import android.view.View;

import com.ikeyboard.theme.love.heart.neon.R;
import com.bralerix.model.app.ClipBoardItem;

import java.util.Collections;
import java.util.Iterator;
import java.util.Objects;

import common.AppContext;

public final class ClipboardTopClickListener implements View.OnClickListener {
    public final ClipboardPanelHolder.ClipboardAdapter adapter;
    /**
     * Only used to choose between pinning and unpinning; the row that is changed is read from the
     * list at `position`.
     */
    public final ClipBoardItem item;
    public final int position;

    public ClipboardTopClickListener(ClipboardPanelHolder.ClipboardAdapter adapter, ClipBoardItem item, int position) {
        this.adapter = adapter;
        this.item = item;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        ClipboardPanelHolder.ClipboardAdapter clipboardAdapter = this.adapter;
        ClipBoardItem clipBoardItem = this.item;
        int i = this.position;
        Objects.requireNonNull(clipboardAdapter);
        // The branch follows the flag of the item captured at bind time.
        if (clipBoardItem.isTop()) {
            ClipboardPanelHolder clipboardPanelHolder = clipboardAdapter.owner;
            Objects.requireNonNull(clipboardPanelHolder);
            if (i >= 0 && clipboardPanelHolder.items != null && i < clipboardPanelHolder.items.size()) {
                ClipBoardItem rowItem = (ClipBoardItem) clipboardPanelHolder.items.get(i);
                if (rowItem != null && rowItem.isValid() && clipboardPanelHolder.clipboardStore != null) {
                    // The timestamp is set before sorting, so the ordering sees the new time.
                    rowItem.setTimestamp(System.currentTimeMillis());
                    rowItem.setTop(false);
                    Collections.sort(clipboardPanelHolder.items);
                    clipboardPanelHolder.clipboardStore.update(rowItem);
                    if (clipboardPanelHolder.adapter != null) {
                        if (clipboardPanelHolder.items.size() > 1) {
                            // indexOf matches by equals, so it finds the row's slot after sorting;
                            // -1 skips the notify calls entirely.
                            int newIndex = clipboardPanelHolder.items.indexOf(rowItem);
                            if (newIndex >= 0) {
                                // Example: the row moves up from 4 to 1, so rows 1 to 4 are
                                // rebound (count 4 - 1 + 1 = 4). Rebinding matters because every
                                // shifted row's listeners captured their old positions.
                                if (i > newIndex) {
                                    clipboardPanelHolder.adapter.notifyItemMoved(i, newIndex);
                                    clipboardPanelHolder.adapter.notifyItemRangeChanged(newIndex, (i - newIndex) + 1);
                                } else if (i == newIndex) {
                                    clipboardPanelHolder.adapter.notifyItemRangeChanged(newIndex, 1);
                                } else {
                                    clipboardPanelHolder.adapter.notifyItemMoved(i, newIndex);
                                    clipboardPanelHolder.adapter.notifyItemRangeChanged(i, (newIndex - i) + 1);
                                }
                            }
                        } else {
                            // With a single row there is nothing to move, so a full refresh is
                            // used.
                            clipboardPanelHolder.adapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        } else {
            ClipboardPanelHolder clipboardPanelHolder = clipboardAdapter.owner;
            boolean pinLimitReached = false;
            // Counts pinned rows and stops at five. With four pinned, the count ends at 4, so
            // pinning proceeds and makes five; a fifth pinned row triggers the limit toast
            // instead.
            if (clipboardPanelHolder.items != null && !clipboardPanelHolder.items.isEmpty()) {
                int pinnedCount = 0;
                Iterator it = clipboardPanelHolder.items.iterator();
                while (true) {
                    if (!it.hasNext()) {
                        break;
                    }
                    ClipBoardItem listItem = (ClipBoardItem) it.next();
                    if (listItem != null && listItem.isTop()) {
                        pinnedCount++;
                        if (pinnedCount >= 5) {
                            pinLimitReached = true;
                            break;
                        }
                    }
                }
            }
            if (pinLimitReached) {
                AppContext.showToast(R.string.clipboard_top_limited);
            } else if (i >= 0 && clipboardPanelHolder.items != null && i < clipboardPanelHolder.items.size()) {
                ClipBoardItem rowItem = (ClipBoardItem) clipboardPanelHolder.items.get(i);
                if (rowItem != null && rowItem.isValid() && clipboardPanelHolder.clipboardStore != null) {
                    rowItem.setTimestamp(System.currentTimeMillis());
                    rowItem.setTop(true);
                    // The pinned row is put at index 0 directly rather than re-sorted.
                    clipboardPanelHolder.items.remove(i);
                    clipboardPanelHolder.items.add(0, rowItem);
                    clipboardPanelHolder.clipboardStore.update(rowItem);
                    if (clipboardPanelHolder.adapter != null) {
                        if (clipboardPanelHolder.items.size() > 1) {
                            // Every row from 0 down to the old position shifts, so the whole list
                            // is rebound to renew the positions captured by the listeners.
                            clipboardPanelHolder.adapter.notifyItemMoved(i, 0);
                            clipboardPanelHolder.adapter.notifyItemRangeChanged(0, clipboardPanelHolder.items.size());
                            if (clipboardPanelHolder.layoutManager != null) {
                                // Scrolls to the top so the newly pinned row is in view.
                                clipboardPanelHolder.layoutManager.scrollToPositionWithOffset(0, 0);
                            }
                        } else {
                            clipboardPanelHolder.adapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        }
        Objects.requireNonNull(clipboardAdapter.owner);
    }
}
