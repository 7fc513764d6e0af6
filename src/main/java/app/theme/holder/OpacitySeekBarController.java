/*
 * Drives an opacity seek bar whose progress, from 0 to 255, goes unchanged to the preview listener
 * on every change. There is no throttling and no start or stop handling. The hide-keyboard view
 * forwards to the listener. A cover view sits over the bar until applyEnabledColor tints the thumb
 * and removes it.
 */
package app.theme.holder;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.ikeyboard.theme.love.heart.neon.R;

public final class OpacitySeekBarController
implements SeekBar.OnSeekBarChangeListener,
View.OnClickListener {
    public ThemePreviewHolder.PreviewHolderListener listener;
    public SeekBar seekBar;
    public View hideKeyboardView;
    public View rootView;
    public View coverView;

    public OpacitySeekBarController(View rootView, ThemePreviewHolder.PreviewHolderListener listener) {
        this.rootView = rootView;
        this.listener = listener;
        this.seekBar = rootView.findViewById(R.id.seek_bar_opacity);
        ImageView iconView = rootView.findViewById(R.id.seek_bar_opacity_icon);
        iconView.setOnClickListener(this);
        this.hideKeyboardView = rootView.findViewById(R.id.seek_bar_opacity_hide_keyboard);
        // The range is fixed to 0..255 here, so getOpacity returns a value in that range, for
        // example 128 near the middle.
        this.seekBar.setMax(255);
        this.hideKeyboardView.setOnClickListener(this);
        this.coverView = rootView.findViewById(R.id.seek_bar_opacity_cover);
        // The cover takes this controller as its click listener, but onClick reacts only to the
        // hide-keyboard id, so taps on the cover have no effect.
        this.coverView.setOnClickListener(this);
    }

    public final int getOpacity() {
        return this.seekBar.getProgress();
    }

    public final void applyEnabledColor() {
        int color = this.rootView.getResources().getColor(R.color.opacity_seek_bar_color_enable);
        Drawable drawable = this.seekBar.getThumb();
        if (drawable != null) {
            // SRC_ATOP keeps the thumb's shape and alpha and replaces its colors with the enabled
            // color. A bar without a thumb skips tinting but still hides the cover.
            drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        }
        this.coverView.setVisibility(View.GONE);
    }

    public final void hide() {
        this.rootView.setVisibility(View.GONE);
    }

    @Override
    public final void onClick(View view) {
        if (view.getId() == R.id.seek_bar_opacity_hide_keyboard) {
            if (this.listener == null) {
                return;
            }
            this.listener.hideKeyboard();
        }
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (this.listener != null) {
            this.listener.onOpacityChanged(this.getOpacity());
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
