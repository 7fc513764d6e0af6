/*
 * Inflates the load-more row and wraps it in a binding that holds only the root frame and its
 * progress bar. inflate builds the view without attaching it, finds the bar by id and passes both
 * to the private constructor, so inflate is the only way to get an instance. Callers reach the
 * spinner through loadingView.
 */
package dk;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.ikeyboard.theme.love.heart.neon.R;

public final class LoadMoreBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final ProgressBar loadingView;

    private LoadMoreBinding(@NonNull FrameLayout rootView, @NonNull ProgressBar loadingView) {
        this.rootView = rootView;
        this.loadingView = loadingView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LoadMoreBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // attachToRoot is false, so parent only supplies layout parameters and the caller adds the
        // view itself.
        View root = inflater.inflate(R.layout.load_more_view_item, parent, false);
        ProgressBar loadingView = ViewBindings.findChildViewById(root, R.id.loadingView);
        // A layout without loadingView fails here, and the message names the missing id, rather
        // than failing later on a null field.
        if (loadingView == null) {
            throw new NullPointerException("Missing required view with ID: "
                    .concat(root.getResources().getResourceName(R.id.loadingView)));
        }
        // The cast needs the layout's root element to be a FrameLayout; any other root throws
        // ClassCastException.
        return new LoadMoreBinding((FrameLayout) root, loadingView);
    }
}
