/*
 * Caches the image, selection ring, progress and retry views of one effect list item. They are
 * looked up once when the holder is created, so binding code can reuse them without repeated
 * findViewById calls.
 */
package app.theme.holder;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ikeyboard.theme.love.heart.neon.R;

public final class EffectItemHolder extends RecyclerView.ViewHolder {
    public ImageView image;
    public View selectedCircle;
    public View progressLayout;
    public View retryLayout;

    public EffectItemHolder(@NonNull View itemView) {
        super(itemView);
        image = itemView.findViewById(R.id.iv_be_item);

        selectedCircle = itemView.findViewById(R.id.iv_be_item_selected_circle);
        progressLayout = itemView.findViewById(R.id.iv_be_item_progress_layout);
        retryLayout = itemView.findViewById(R.id.iv_be_item_retry_layout);
    }
}
