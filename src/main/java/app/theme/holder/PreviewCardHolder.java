/*
 * Holds the content image and icon of a preview card, and sets the card's ratio to 1.35 when the
 * holder is created.
 */
package app.theme.holder;

import android.view.View;
import android.widget.ImageView;

import base.BaseViewHolder;
import com.ikeyboard.theme.love.heart.neon.R;
import com.bralerix.widget.RatioCardView;

public final class PreviewCardHolder extends BaseViewHolder {
    public RatioCardView cardView;
    public ImageView contentImage;
    public ImageView iconImage;

    public PreviewCardHolder(View view) {
        super(view);
        // The item's root view must itself be a RatioCardView, or this cast throws.
        this.cardView = (RatioCardView) view;
        this.contentImage = view.findViewById(R.id.iv_content);
        this.iconImage = view.findViewById(R.id.iv_icon);
        this.cardView.setRatio(1.35f);
    }
}
