/*
 * Shows a keyboard theme preview: a screenshot loaded through Glide with a blurred copy behind it,
 * an optional keyboard preview inflated from a stub, install and wallpaper buttons, and an
 * animated finger that loops toward one button and fires a ripple on it at each loop.
 * onFinishInflate binds the child views. The first onLayout, when sizes are known, centers the
 * preview and places the finger. The attached flag, set and cleared by the window callbacks, gates
 * the asynchronous blur results. Detaching cancels the animator, unhooks its listener and releases
 * the keyboard preview.
 */
package com.bralerix.plugin.view;

import common.data.prefs.util.PrefsHelper;
import lib.analytics.event.EventTracker;
import lib.graphics.image.util.BlurUtils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.ikeyboard.theme.love.heart.neon.R;
import com.bralerix.plugin.activity.WallpaperActivity;
import com.bralerix.plugin.keyboard.KeyboardPreviewHolder;
import com.bralerix.plugin.manager.App;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * ensureKeyboardPreview must run before the first layout for the keyboard preview to be prepared
 * and animated there; otherwise every call on it is skipped.
 */
public class PreviewThemeView extends RelativeLayout {

    /**
     * True only between onAttachedToWindow and onDetachedFromWindow; read on the blur worker
     * thread as well as on the UI thread.
     */
    private boolean attached;
    private ImageView blurBackground;
    private TextView descriptionText;
    private ImageView screenshot;
    private ImageView iconView;

    private TextView ctaButton;
    private RippleTextView installButton;
    private View installContainer;
    private ImageView fingerView;
    private RelativeLayout previewLayout;
    /**
     * Created lazily on the first finger placement and reused afterwards; it is null until then,
     * so every use is guarded.
     */
    private ValueAnimator fingerAnimator;
    private FingerListener fingerListener;
    private RippleTextView wallpaperButton;
    /**
     * Caller-supplied origin tag: the value "splash" makes the finger point at the install button,
     * and the value is passed on to WallpaperActivity.
     */
    private String source;
    /**
     * Makes onLayout run showPreview only once.
     */
    private boolean laidOut;
    private KeyboardPreviewHolder keyboardPreview;

    public PreviewThemeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * When no listener exists yet, fingerAnimator must already exist; updateFingerPosition creates
     * it before calling here. Later calls only retarget the single listener, which stops the old
     * target's ripple, so the animator never collects duplicate listeners.
     */
    private void attachFingerListener(RippleTextView target) {
        if (fingerListener != null) {
            fingerListener.setRippleTarget(target);
        } else {
            fingerListener = new FingerListener(target, fingerView);
            fingerAnimator.addListener(fingerListener);
        }
    }

    private void applyBlurredBackground(Bitmap bitmap) {
        // Uses a fresh single-thread executor on each call; calling shutdown right after
        // submitting lets its thread end once the blur finishes.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Blurs off the UI thread; any failure is swallowed and the background keeps
                    // its previous image.
                    final Bitmap blurred = BlurUtils.blur(bitmap, 25);
                    if (attached) {
                        post(new Runnable() {
                            @Override
                            public void run() {
                                // Checked again on the UI thread because the view can detach
                                // between the post and this run.
                                if (attached) {
                                    blurBackground.setImageBitmap(blurred);
                                }
                            }
                        });
                    }
                } catch (Exception ignored) {
                }
            }
        });
        executor.shutdown();
    }

    /**
     * Moves the view up and left by distance pixels on both axes from its laid-out spot, then
     * jumps back and loops with no end; each restart fires onAnimationRepeat, which drives the
     * ripple.
     */
    private ValueAnimator createFingerAnimator(View view, int distance, int duration) {
        ValueAnimator animator =
                ObjectAnimator.ofPropertyValuesHolder(
                        view,
                        PropertyValuesHolder.ofFloat(View.TRANSLATION_X, 0, -distance),
                        PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, 0, -distance));
        animator.setDuration(duration);
        animator.setRepeatCount(ObjectAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
        return animator;
    }

    private void onWallpaperButtonClick(View v) {
        // The click is counted even when the view is detached or hidden.
        EventTracker.track(App.getContext(), "set_wallpaper_button", "set_click");
        if (attached) {
            if (!isShown()) {
                return;
            }
            try {
                Intent intent = new Intent();
                intent.setClass(getContext(), WallpaperActivity.class);
                intent.putExtra("source", source);
                // Needed because the activity is started from the application context, which has
                // no task of its own.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().getApplicationContext().startActivity(intent);
            } catch (Exception ignored) {
            }
            // Runs target selection again so the finger follows the current saved flags.
            updateFingerPosition();
        }
    }

    /**
     * Picks the button the finger points at, in priority order. A visible description, a "splash"
     * source, an unset "apply_kb" or a set "apply_wallpaper" each choose the install button. Only
     * when none of these holds is the wallpaper button chosen, with the finger placed below the
     * install container. Calling addRule again replaces the earlier BELOW anchor, so repeated
     * calls do not stack rules.
     */
    private void updateFingerPosition() {
        RippleTextView rippleTarget;
        ViewGroup.MarginLayoutParams margin;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) fingerView.getLayoutParams();
        if (descriptionText.getVisibility() == View.VISIBLE) {
            rippleTarget = installButton;
            margin = (ViewGroup.MarginLayoutParams) rippleTarget.getLayoutParams();
            params.addRule(RelativeLayout.BELOW, R.id.description);
        } else if ("splash".equals(source)) {
            rippleTarget = installButton;
            margin = (ViewGroup.MarginLayoutParams) rippleTarget.getLayoutParams();
            params.addRule(RelativeLayout.BELOW, R.id.ic_icon);
        } else if (!PrefsHelper.getBoolean(App.getContext(), "apply_kb")) {
            rippleTarget = installButton;
            margin = (ViewGroup.MarginLayoutParams) rippleTarget.getLayoutParams();
            params.addRule(RelativeLayout.BELOW, R.id.ic_icon);
        } else if (PrefsHelper.getBoolean(App.getContext(), "apply_wallpaper")) {
            rippleTarget = installButton;
            margin = (ViewGroup.MarginLayoutParams) rippleTarget.getLayoutParams();
            params.addRule(RelativeLayout.BELOW, R.id.ic_icon);
            // Clears the flag so this branch wins only once; the next call with "apply_kb" set
            // falls through to the wallpaper button.
            PrefsHelper.putBoolean(App.getContext(), "apply_wallpaper", false);
        } else {
            rippleTarget = wallpaperButton;
            margin = (ViewGroup.MarginLayoutParams) rippleTarget.getLayoutParams();
            params.addRule(RelativeLayout.BELOW, R.id.install_container);
        }
        // The left margin is three quarters of this view's width, and the top margin lands at the
        // target's vertical middle. For example, a width of 1080 gives 810, and a target 120 high
        // with a top margin of 24 gives 84. Reads getWidth, so it needs a completed layout.
        params.setMargins(getWidth() * 3 / 4, margin.height / 2 + margin.topMargin, 0, 0);
        fingerView.setLayoutParams(params);
        fingerView.setVisibility(VISIBLE);
        if (fingerAnimator == null) {
            // Travel distance scales with screen height: 1920 px gives 1920*8/1080 = 14 px after
            // integer division, over a 1000 ms loop.
            fingerAnimator = createFingerAnimator(fingerView, getResources().getDisplayMetrics().heightPixels * 8 / 1080, 1000);
            attachFingerListener(rippleTarget);
            fingerAnimator.start();
        } else {
            // An existing animator keeps running; only its ripple target changes.
            attachFingerListener(rippleTarget);
        }
    }

    private void alignPreviewLayout() {
        // put preview layout in the center of this
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) previewLayout.getLayoutParams();
        // Splits the free space below the install container in half: a height of 1600 and a
        // container bottom of 1200 give a top margin of 200.
        int topMargin = (getHeight() - installContainer.getBottom()) / 2;
        // When the content is taller than the view, the margin stays 0 and the scroll view moves
        // by the overflow; a bottom of 1800 in a 1600 view scrolls by 200, bringing the
        // container's bottom into sight.
        if (topMargin < 0) {
            topMargin = 0;
            ScrollView scrollView = findViewById(R.id.scrollView);
            scrollView.scrollTo(0, installContainer.getBottom() - getHeight());
        }
        lp.topMargin = topMargin;
        previewLayout.setLayoutParams(lp);
    }

    /**
     * Only cancels; the animator and its listener are kept so restartAnimations can run them
     * again.
     */
    public void stopAnimations() {
        if (fingerAnimator != null) {
            fingerAnimator.cancel();
        }
        if (keyboardPreview != null) {
            keyboardPreview.stopAnimation();
        }
    }

    public void ensureKeyboardPreview() {
        if (keyboardPreview == null) {
            // The guard matters because a ViewStub is replaced in the hierarchy once inflated, so
            // a second lookup would not find it.
            ViewStub previewStub = findViewById(R.id.theme_preview);
            keyboardPreview = new KeyboardPreviewHolder(previewStub.inflate());
        }
    }

    /**
     * Prepares the keyboard preview before the layout steps and starts its animation last; if
     * ensureKeyboardPreview has not run, only the layout and finger steps happen.
     */
    public void showPreview() {
        if (keyboardPreview != null) {
            keyboardPreview.prepare();
        }
        alignPreviewLayout();
        updateFingerPosition();
        if (keyboardPreview != null) {
            keyboardPreview.startAnimation();
        }
    }

    public void startKeyboard() {
        if (keyboardPreview != null) {
            keyboardPreview.onResume();
        }
    }

    public void stopKeyboard() {
        if (keyboardPreview != null) {
            keyboardPreview.onPause();
        }
    }

    /**
     * updateFingerPosition may create and start the animator itself; cancel then start still
     * rewinds it to its first frame.
     */
    public void restartAnimations() {
        updateFingerPosition();
        if (fingerAnimator != null) {
            fingerAnimator.cancel();
            fingerAnimator.start();
        }
        if (keyboardPreview != null) {
            keyboardPreview.startAnimation();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
        // A listener exists only after the animator has been created, so fingerAnimator is
        // non-null here. Setting the target to null stops its current ripple and drops the view
        // references.
        if (fingerListener != null) {
            fingerAnimator.removeListener(fingerListener);
            fingerListener.setFingerView(null);
            fingerListener.setRippleTarget(null);
            fingerListener = null;
        }
        if (fingerView != null) {
            fingerView.clearAnimation();
        }
        if (fingerAnimator != null) {
            fingerAnimator.cancel();
        }
        if (keyboardPreview != null) {
            keyboardPreview.stopAnimation();
            // The holder is released but stays in the field, so ensureKeyboardPreview will not
            // inflate a new one.
            keyboardPreview.release();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        blurBackground = findViewById(R.id.iv_bg_blur);
        descriptionText = findViewById(R.id.description);
        screenshot = findViewById(R.id.keyboard_screenshot);
        installButton = findViewById(R.id.install);
        installContainer = findViewById(R.id.install_container);
        previewLayout = findViewById(R.id.rlPreview);
        iconView = findViewById(R.id.ic_icon);
        ctaButton = findViewById(R.id.ctaBtn);
        fingerView = findViewById(R.id.finger);
        // An empty click listener makes this view clickable, so it consumes touches instead of
        // letting them reach the views behind it.
        findViewById(R.id.blockView).setOnClickListener(v -> {
        });
        wallpaperButton = findViewById(R.id.setAsWallpaperTV);
        wallpaperButton.setOnClickListener(this::onWallpaperButtonClick);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Runs showPreview on the first layout only, when getWidth, getHeight and child bounds
        // hold real values.
        if (!laidOut) {
            showPreview();
            laidOut = true;
        }
    }

    public void setCta(int resId) {
        if (ctaButton != null) {
            ctaButton.setText(resId);
        }
    }

    public void setInstallDescription(CharSequence description) {
        // Empty or null text leaves the description as it was; a visible description later makes
        // the finger point at the install button.
        if (descriptionText != null && !TextUtils.isEmpty(description)) {
            descriptionText.setText(description);
            descriptionText.setVisibility(VISIBLE);
        }
    }

    /**
     * Both callbacks return false, so Glide still puts the bitmap into the screenshot view; on
     * success a blurred copy also fills the background, but only while the view is attached.
     */
    public void setKeyboardScreenshotImageUrl(String url) {
        Glide.with(getContext())
                .load(url)
                .asBitmap()
                .listener(new RequestListener<String, Bitmap>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        if (attached) {
                            applyBlurredBackground(resource);
                        }
                        return false;
                    }
                })
                .into(screenshot);
    }

    /**
     * Same flow as the URL variant, but loading from a drawable resource id.
     */
    public void setKeyboardScreenshotRes(int res) {
        Glide.with(getContext())
                .load(res)
                .asBitmap()
                .listener(new RequestListener<Integer, Bitmap>() {
                    @Override
                    public boolean onException(Exception e, Integer model, Target<Bitmap> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Integer model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        if (attached) {
                            applyBlurredBackground(resource);
                        }
                        return false;
                    }
                })
                .into(screenshot);
    }

    public void setLogo(final int resId) {
        iconView.setImageResource(resId);
    }

    /**
     * A null listener is ignored, so this cannot clear an existing one.
     */
    public void setOnInstallListener(OnClickListener listener) {
        if (listener == null) {
            return;
        }
        if (installButton != null) {
            installButton.setOnClickListener(listener);
        }
    }

    public void setOnPreviewInstallListener(OnClickListener listener) {
        if (listener == null) {
            return;
        }
        if (previewLayout != null) {
            previewLayout.setOnClickListener(listener);
        }
    }

    public void setSource(String source) {
        this.source = source;
    }

    /**
     * Adds the push_icon_padding inset on every side before Glide loads the image, which the
     * resource-id overload does not do.
     */
    public void setLogo(String src) {
        int padding = getResources().getDimensionPixelOffset(R.dimen.push_icon_padding);
        iconView.setPadding(padding, padding, padding, padding);
        Glide.with(getContext()).load(src).into(iconView);
    }

    public void setCta(String cta) {
        if (ctaButton != null) {
            ctaButton.setText(cta);
        }
    }

    /**
     * Static, so it holds only the two views it is given and not this layout; both are set to null
     * on detach after the listener is removed from the animator.
     */
    public static class FingerListener extends AnimatorListenerAdapter {
        ImageView fingerView;
        RippleTextView rippleTarget;

        public FingerListener(RippleTextView rippleTarget, ImageView fingerView) {
            this.rippleTarget = rippleTarget;
            this.fingerView = fingerView;
        }

        public void setFingerView(ImageView fingerView) {
            this.fingerView = fingerView;
        }

        public void setRippleTarget(RippleTextView rippleTarget) {
            if (this.rippleTarget != null) {
                this.rippleTarget.stopRipple();
            }
            this.rippleTarget = rippleTarget;
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
            // The ripple origin is the finger's laid-out position relative to the target, without
            // the animation's translation; for example, a finger left of 810 and a target left of
            // 60 give x = 750.
            rippleTarget.startRipple(fingerView.getLeft() - rippleTarget.getLeft(), fingerView.getTop() - rippleTarget.getTop());
        }
    }
}
