/*
 * Draws a spinner: a ring whose color sweeps from transparent to the theme accent, a dot on its
 * right edge and a cell mark in the middle. The whole view is turned by a rotate animation while
 * it is visible. Sizes are set in onSizeChanged through updateBounds, and setVisibility restarts
 * the rotation.
 */
package com.lorlavia.vkmusic.custom.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.lorlavia.vkmusic.R;
import com.lorlavia.vkmusic.rules.theme.JColorType;
import com.lorlavia.vkmusic.utils.ThemeResolver;

public class JLoadingView extends View {

    private final Paint drawPaint = new Paint();
    private int size = 0;
    private int widthLine = 0;
    private Drawable spot;
    private Drawable cell;
    private int colorProgress = 0;
    private RectF bounds;
    private Animation rotateAnimation;

    public JLoadingView(Context context, AttributeSet attr) {
        super(context, attr);
        init();
    }

    private void init() {
        colorProgress = ThemeResolver.readThemeColor(getContext(), JColorType.NEON);
        drawPaint.setStyle(Paint.Style.STROKE);
        // Ring stroke width of 5 dp, which is 10 pixels at density 2; the dot and cell are sized
        // from it.
        widthLine = (int) (getResources().getDisplayMetrics().density * 5);
        drawPaint.setStrokeWidth(widthLine);
        spot = getResources().getDrawable(R.drawable.ic_sun_point);
        cell = getResources().getDrawable(R.drawable.ic_grid_cell);
        bounds = new RectF();
        ThemeResolver.tintDrawable(spot, colorProgress);
        ThemeResolver.tintDrawable(cell, colorProgress);
        rotateAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.progress_rotating);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The smaller side is used, so the ring fits a square anchored at the top left and inset
        // by the padding.
        this.size = w >= h ? h : w;
        updateBounds();
    }

    private void updateBounds() {
        final int paddingLeft = getPaddingLeft();
        final int paddingTop = getPaddingTop();
        final int paddingRight = getPaddingRight();
        final int paddingBottom = getPaddingBottom();
        bounds.set(paddingLeft, paddingTop, size - paddingRight, size - paddingBottom);
        // SweepGradient starts at the 3 o'clock angle and runs clockwise, so the ring is clear
        // there and fully colored just before coming back to it, which is where the dot sits.
        drawPaint.setShader(new SweepGradient(bounds.centerX(), bounds.centerY(), Color.TRANSPARENT, colorProgress));

        final int drawWidth = getWidth() / 2;
        final int drawHeight = getHeight() / 2;
        // The dot is centred on the ring's right edge at half the view height and is 4 stroke
        // widths across, 40 pixels for a 10-pixel stroke.
        spot.setBounds(size-paddingRight - widthLine * 2, drawHeight - widthLine * 2, size-paddingRight + widthLine * 2, drawHeight + widthLine * 2);
        // The cell is centred in the view and is 3 stroke widths across.
        cell.setBounds(drawWidth - (int) (widthLine * 1.5f), drawHeight - (int) (widthLine * 1.5f), drawWidth + (int) (widthLine * 1.5f), drawHeight + (int) (widthLine * 1.5f));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawArc(bounds, 0, 360, false, drawPaint);
        spot.draw(canvas);
        cell.draw(canvas);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // rotateAnimation is null until init has run, hence the check.
        if (rotateAnimation != null) {
            rotateAnimation.cancel();
        }
        clearAnimation();
        if (visibility == View.VISIBLE) {
            // Posted so the rotation starts on a later pass of the message queue, after the
            // visibility change has been applied.
            post(() -> startAnimation(rotateAnimation));
        }
    }
}
