package com.lorlavia.vkmusic.custom.playpause;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.lorlavia.vkmusic.rules.theme.JColorType;
import com.lorlavia.vkmusic.utils.ThemeResolver;

/**
 * Play triangle or pause bars in the theme's neon colour. isPlay() is true in the playing state,
 * drawn as pause bars; after toggle() it changes only when the animation ends.
 */
public class PlayPauseView extends View {

    private static final long ANIMATION_DURATION = 200;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private boolean isPlay;
    /**
     * 0 draws the play triangle, 1 the pause bars, values between a morph of both.
     */
    private float progress;
    private ValueAnimator animator;

    public PlayPauseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(ThemeResolver.readThemeColor(context, JColorType.NEON));
    }

    public boolean isPlay() {
        return isPlay;
    }

    public boolean isAnimating() {
        return animator != null && animator.isRunning();
    }

    /**
     * Animates to the other state. A running animation is cancelled first, which completes its
     * state change, so a second toggle turns the icon back.
     */
    public void toggle() {
        if (animator != null) animator.cancel();
        final boolean target = !isPlay;
        animator = ValueAnimator.ofFloat(progress, target ? 1f : 0f);
        animator.setDuration(ANIMATION_DURATION);
        animator.addUpdateListener(animation -> {
            progress = (float) animation.getAnimatedValue();
            invalidate();
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                isPlay = target;
            }
        });
        animator.start();
    }

    /**
     * true shows the play triangle (not playing), false the pause bars (playing).
     */
    public void toggleWithoutAnimation(boolean showPlayIcon) {
        if (animator != null) animator.cancel();
        isPlay = !showPlayIcon;
        progress = isPlay ? 1f : 0f;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        // The icon is a centred square, half of the smaller side.
        float s = Math.min(w, h) / 2f;
        float l = getPaddingLeft() + (w - s) / 2f;
        float t = getPaddingTop() + (h - s) / 2f;
        float r = l + s, b = t + s, m = l + s / 2f, cy = t + s / 2f, bar = s / 3f;
        // Each half of the triangle morphs into one bar.
        drawQuad(canvas, l, t, lerp(m, l + bar), lerp(t + s / 4f, t),
                lerp(m, l + bar), lerp(b - s / 4f, b), l, b);
        drawQuad(canvas, lerp(m, r - bar), lerp(t + s / 4f, t), r, lerp(cy, t),
                r, lerp(cy, b), lerp(m, r - bar), lerp(b - s / 4f, b));
    }

    private float lerp(float play, float pause) {
        return play + (pause - play) * progress;
    }

    private void drawQuad(Canvas canvas, float x1, float y1, float x2, float y2,
                          float x3, float y3, float x4, float y4) {
        path.rewind();
        path.moveTo(x1, y1);
        path.lineTo(x2, y2);
        path.lineTo(x3, y3);
        path.lineTo(x4, y4);
        path.close();
        canvas.drawPath(path, paint);
    }
}
