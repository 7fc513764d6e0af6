/*
 * Shows a wallpaper install screen. A wallpaper image is written to the app's external files
 * directory and loaded from there into the screenshot view, with a blurred copy behind it. An
 * animated finger loops toward the install button and fires a ripple on it at each loop.
 * onFinishInflate binds the views and starts the image load, and the first onLayout centers the
 * preview and places the finger. The attached flag gates the asynchronous blur, and detaching
 * cancels the animator and unhooks its listener.
 */
package com.bralerix.plugin.view;

import lib.graphics.image.util.BitmapUtils;
import lib.graphics.image.util.BlurUtils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.ikeyboard.theme.love.heart.neon.R;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class WallpaperInstallView extends RelativeLayout {

    /**
     * True only while attached to a window; checked by the Glide callback, by the blur worker and
     * by the posted UI update.
     */
    private boolean attached;
    private ImageView blurBackground;
    private TextView descriptionText;
    private ImageView screenshot;
    private RippleTextView installButton;
    private ImageView fingerView;
    private RelativeLayout previewLayout;
    /**
     * Created lazily by showFinger and reused afterwards; null before the first layout.
     */
    private ValueAnimator fingerAnimator;
    private FingerListener fingerListener;
    /**
     * Limits showInstallLayout to the first layout pass.
     */
    private boolean laidOut;

    public WallpaperInstallView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Relies on showFinger having created fingerAnimator before the first call; later calls
     * retarget the single listener instead of adding another.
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
        // Uses one short-lived thread per call; shutdown lets it end once the blur task completes.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final Bitmap blurred = BlurUtils.blur(bitmap, 25);
                    if (attached) {
                        post(new Runnable() {
                            @Override
                            public void run() {
                                // Rechecked on the UI thread because the view can detach between
                                // the post and its run.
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
     * Offsets the view by -distance on both axes, restarting from zero on each loop with no end;
     * every restart triggers the ripple.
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

    /**
     * getIdentifier returns 0 when the package has no drawable named "wallpaper"; that case, or
     * any exception, falls back to keyboard_background.
     */
    private int findWallpaperResource(Resources res, String packageName) {
        try {
            int resId = res.getIdentifier("wallpaper", "drawable", packageName);
            if (resId != 0) {
                return resId;
            }
        } catch (Exception ignored) {
        }
        return R.drawable.keyboard_background;
    }

    /**
     * Decodes the chosen drawable and saves it as wallpaper.jpg in the external files directory.
     * Returns null when that directory is unavailable, when saving fails or when anything throws.
     * Runs on the calling thread.
     */
    private File saveWallpaperFile(Context context) {
        try {
            File dir = context.getExternalFilesDir(null);
            if (dir == null) {
                return null;
            }
            Resources res = context.getResources();
            Bitmap bitmap = BitmapFactory.decodeResource(res, findWallpaperResource(res, context.getPackageName()));
            File file = new File(dir, "wallpaper.jpg");
            if (BitmapUtils.saveBitmap(bitmap, file)) {
                return file;
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    /**
     * Always targets the install button and anchors the finger below the description, whether or
     * not the description is visible. The left margin is three quarters of the width, so 1080
     * gives 810. The top margin is the button's middle, so a height of 120 with a top margin of 24
     * gives 84.
     */
    private void showFinger() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) fingerView.getLayoutParams();
        final RippleTextView rippleTarget = installButton;
        params.addRule(RelativeLayout.BELOW, R.id.description);
        ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams) installButton.getLayoutParams();
        params.setMargins(getWidth() * 3 / 4, margin.height / 2 + margin.topMargin, 0, 0);
        fingerView.setLayoutParams(params);
        fingerView.setVisibility(VISIBLE);
        if (fingerAnimator == null) {
            // Distance is heightPixels*8/1080: 2400 px gives 17 px after integer division, over a
            // 1000 ms loop.
            fingerAnimator = createFingerAnimator(fingerView, getResources().getDisplayMetrics().heightPixels * 8 / 1080, 1000);
            attachFingerListener(rippleTarget);
            fingerAnimator.start();
        } else {
            attachFingerListener(rippleTarget);
        }
    }

    private void updatePreviewMargin() {
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) previewLayout.getLayoutParams();
        // Takes half the space below the install button; if that is negative, the margin is 0 and
        // the scroll view moves by the overflow, so a bottom of 1700 in a 1500 view scrolls by
        // 200.
        int topMargin = (getHeight() - installButton.getBottom()) / 2;
        if (topMargin < 0) {
            topMargin = 0;
            ScrollView scrollView = findViewById(R.id.scrollView);
            scrollView.scrollTo(0, installButton.getBottom() - getHeight());
        }
        lp.topMargin = topMargin;
        previewLayout.setLayoutParams(lp);
    }

    public void stopAnimation() {
        if (fingerAnimator != null) {
            fingerAnimator.cancel();
        }
    }

    /**
     * Needs a completed layout, since both steps read this view's size.
     */
    public void showInstallLayout() {
        updatePreviewMargin();
        showFinger();
    }

    public void pauseAnimation() {
        stopAnimation();
    }

    public void resumeAnimation() {
        restartAnimation();
    }

    /**
     * saveWallpaperFile runs on every call before Glide loads the result. Both callbacks return
     * false, so Glide still fills the screenshot view, and the blur runs only if the bitmap
     * arrives while the view is attached.
     */
    public void loadWallpaperPreview() {
        Glide.with(getContext())
                .load(saveWallpaperFile(getContext()))
                .asBitmap()
                .listener(new RequestListener<File, Bitmap>() {
                    @Override
                    public boolean onException(Exception e, File model, Target<Bitmap> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, File model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        if (attached) {
                            applyBlurredBackground(resource);
                        }
                        return false;
                    }
                })
                .into(screenshot);
    }

    /**
     * showFinger creates and starts the animator if it is missing; cancel then start rewinds it to
     * its first frame.
     */
    public void restartAnimation() {
        showFinger();
        if (fingerAnimator != null) {
            fingerAnimator.cancel();
            fingerAnimator.start();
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
        // A listener exists only after fingerAnimator has been created; setting the target to null
        // stops its ripple.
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
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        blurBackground = findViewById(R.id.iv_bg_blur);
        descriptionText = findViewById(R.id.description);
        screenshot = findViewById(R.id.keyboard_screenshot);
        installButton = findViewById(R.id.install);
        previewLayout = findViewById(R.id.rlPreview);
        fingerView = findViewById(R.id.finger);
        // Starts the load here, before the view is attached, so the blur happens only if the
        // bitmap arrives after attachment.
        loadWallpaperPreview();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (!laidOut) {
            showInstallLayout();
            laidOut = true;
        }
    }

    /**
     * Empty or null text leaves the description untouched.
     */
    public void setInstallDescription(CharSequence description) {
        if (descriptionText != null && !TextUtils.isEmpty(description)) {
            descriptionText.setText(description);
            descriptionText.setVisibility(VISIBLE);
        }
    }

    /**
     * A null listener is ignored rather than clearing the current one.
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

    /**
     * Static, holding only the finger and target views, which are set to null on detach after the
     * listener is removed from the animator.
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
            // The ripple origin is the finger's layout position relative to the button, without
            // the animation's translation.
            rippleTarget.startRipple(fingerView.getLeft() - rippleTarget.getLeft(), fingerView.getTop() - rippleTarget.getTop());
        }
    }
}
