/*
 * Caches the views of one theme thumbnail cell: the image, a circular loading bar with its
 * backdrop, a new tag, and the selected icon and background. The image gets the same 1.35 ratio
 * that PreviewCardHolder gives its card.
 */
package app.theme.holder;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import base.BaseViewHolder;
import com.ikeyboard.theme.love.heart.neon.R;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;
import com.common.widgets.RatioImageView;

public final class ThumbnailHolder extends BaseViewHolder {
    public RatioImageView thumbnail;
    public CircularProgressBar progressBar;
    public View progressBackground;
    public View newTagView;
    public AppCompatImageView selectedIcon;
    public View selectedBackground;

    public ThumbnailHolder(View itemView) {
        super(itemView);
        this.thumbnail = itemView.findViewById(R.id.iv_content);
        this.progressBar = itemView.findViewById(R.id.pb_Loading);
        this.progressBackground = itemView.findViewById(R.id.v_pb_background);
        this.thumbnail.setRatio(1.35f);
        this.newTagView = itemView.findViewById(R.id.v_tag_new);
        this.selectedIcon = itemView.findViewById(R.id.selected);
        this.selectedBackground = itemView.findViewById(R.id.view_selected_background);
    }
}
