/*
 * Holds a home banner item's single preview image and its FrameLayout root, both final references
 * set once in the constructor.
 */
package databinding;

import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;

public final class ItemHomeBannerBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final AppCompatImageView ivPreview;

    public ItemHomeBannerBinding(@NonNull FrameLayout rootView, @NonNull AppCompatImageView ivPreview) {
        this.rootView = rootView;
        this.ivPreview = ivPreview;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }
}
