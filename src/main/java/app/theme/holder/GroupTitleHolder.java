/*
 * Keeps a reference to the title text view of a group header row, built on the shared view-holder
 * base.
 */
package app.theme.holder;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import base.BaseViewHolder;
import com.ikeyboard.theme.love.heart.neon.R;

public final class GroupTitleHolder extends BaseViewHolder {
    public AppCompatTextView titleView;

    public GroupTitleHolder(View view) {
        super(view);
        this.titleView = view.findViewById(R.id.tv_group_title);
    }
}
