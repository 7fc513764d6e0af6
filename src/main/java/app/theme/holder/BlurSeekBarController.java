/*
 * Turns blur seek bar positions into blur-radius updates for a preview listener. While dragging, a
 * new radius is sent with false only once it differs from the last reported one by more than 2.0.
 * Releasing sends the final radius with true, and starting a touch resets the baseline. The
 * hide-keyboard view forwards to the listener's hideKeyboard.
 */
package app.theme.holder;

import android.view.View;
import android.widget.SeekBar;

import com.ikeyboard.theme.love.heart.neon.R;

public final class BlurSeekBarController
implements SeekBar.OnSeekBarChangeListener,
View.OnClickListener {
    public View iconView;
    /**
     * The radius last sent or captured at touch start. It stays 0 until the first touch or report.
     */
    public float lastBlur;
    public ThemePreviewHolder.PreviewHolderListener listener;
    public SeekBar seekBar;
    public View hideKeyboardView;
    public View rootView;

    public BlurSeekBarController(View rootView, ThemePreviewHolder.PreviewHolderListener listener) {
        this.rootView = rootView;
        this.listener = listener;
        this.seekBar = rootView.findViewById(R.id.seek_bar_blur);
        this.iconView = rootView.findViewById(R.id.seek_bar_blur_icon);
        this.iconView.setOnClickListener(this);
        this.hideKeyboardView = rootView.findViewById(R.id.seek_bar_blur_hide_keyboard);
        this.hideKeyboardView.setOnClickListener(this);
    }

    // Maps the seek bar progress to a blur radius starting at 1.
    public final float getBlurRadius() {
        // Progress 0 gives 1.0, and progress 20 gives 20 / 4 + 1 = 6.0.
        return (float)this.seekBar.getProgress() / 4.0f + 1.0f;
    }

    @Override
    public final void onClick(View view) {
        if (view.getId() == R.id.seek_bar_blur_hide_keyboard) {
            if (this.listener == null) {
                return;
            }
            this.listener.hideKeyboard();
        }
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        float blurRadius = this.getBlurRadius();
        // From a baseline of 1.0, progress 8 gives 3.0, a difference of exactly 2.0, so it is
        // skipped. Progress 9 gives 3.25 and is sent.
        if (Math.abs(this.lastBlur - blurRadius) > 2.0f && this.listener != null) {
            this.lastBlur = this.getBlurRadius();
            this.listener.onBlurChanged(this.lastBlur, false);
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
        this.lastBlur = this.getBlurRadius();
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        if (this.listener != null) {
            this.lastBlur = this.getBlurRadius();
            this.listener.onBlurChanged(this.lastBlur, true);
        }
    }
}
