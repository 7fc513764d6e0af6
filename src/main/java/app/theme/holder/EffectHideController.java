/*
 * Wires the effect panel's hide-keyboard button to the preview listener, and hides the panel's
 * root view (GONE) as soon as it is built.
 */
package app.theme.holder;

import android.view.View;

import com.ikeyboard.theme.love.heart.neon.R;

public final class EffectHideController implements View.OnClickListener {
    public ThemePreviewHolder.PreviewHolderListener listener;
    public View rootView;

    public EffectHideController(View rootView,
                                ThemePreviewHolder.PreviewHolderListener listener) {
        this.rootView = rootView;
        View effectHideKeyboard = rootView.findViewById(R.id.button_effect_hide_keyboard);
        effectHideKeyboard.setOnClickListener(this);
        this.listener = listener;
        // Hidden right after wiring, so the panel takes no layout space until its root is made
        // visible again.
        this.hide();
    }

    public final void hide() {
        this.rootView.setVisibility(View.GONE);
    }

    @Override
    public final void onClick(View view) {
        if (view.getId() != R.id.button_effect_hide_keyboard) {
            return;
        }
        // A null listener is tolerated, and the click then does nothing.
        if (this.listener == null) {
            return;
        }
        this.listener.hideKeyboard();
    }
}
