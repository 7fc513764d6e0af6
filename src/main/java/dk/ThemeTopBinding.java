/*
 * Holds the views of a theme page header as public fields: a keyboard preview, a banner, the DIY
 * card with its frame and icon, two preview images, a keyboard frame and a stripe frame. There is
 * no inflate method and the constructor is public, so whoever creates the binding must find each
 * view in the inflated header and pass it in. getRoot hands back the ConstraintLayout that
 * contains them all.
 */
package dk;

import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import com.bralerix.plugin.view.KeyboardPreviewView;
import com.bralerix.ui.banner.BannerView;
import com.common.widgets.RatioImageView;

public final class ThemeTopBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final KeyboardPreviewView KeyboardContainer;

    @NonNull
    public final BannerView bannerView;

    @NonNull
    public final CardView cardDiyAi;

    @NonNull
    public final FrameLayout flDiy;

    @NonNull
    public final FrameLayout flKeyboard;

    @NonNull
    public final AppCompatImageView ivDiy;

    @NonNull
    public final RatioImageView previewIV1;

    @NonNull
    public final RatioImageView previewIV2;

    @NonNull
    public final FrameLayout stripeView;

    public ThemeTopBinding(@NonNull ConstraintLayout rootView, @NonNull KeyboardPreviewView KeyboardContainer,
            @NonNull BannerView bannerView, @NonNull CardView cardDiyAi, @NonNull FrameLayout flDiy,
            @NonNull FrameLayout flKeyboard, @NonNull AppCompatImageView ivDiy,
            @NonNull RatioImageView previewIV1, @NonNull RatioImageView previewIV2,
            @NonNull FrameLayout stripeView) {
        this.rootView = rootView;
        this.KeyboardContainer = KeyboardContainer;
        this.bannerView = bannerView;
        this.cardDiyAi = cardDiyAi;
        this.flDiy = flDiy;
        this.flKeyboard = flKeyboard;
        this.ivDiy = ivDiy;
        this.previewIV1 = previewIV1;
        this.previewIV2 = previewIV2;
        this.stripeView = stripeView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        // Returns the header's ConstraintLayout, which is what a host adds to its hierarchy.
        return rootView;
    }
}
