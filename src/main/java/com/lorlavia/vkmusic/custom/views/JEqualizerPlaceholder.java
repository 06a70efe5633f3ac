/*
 * Draws three rounded vertical bars as a decorative equalizer, each with a gradient fill that
 * rises and falls endlessly and a wide rounded thumb on top. On the first draw, onDraw sizes the
 * bars from the view's width and height, sets each fill's start height and bounce limits, and
 * starts an ObjectAnimator. The animator drives the offset property through setOffset, which
 * redraws the view. On each frame, every fill height is recomputed by VectorThumb from its fixed
 * start height plus the whole offset, so the bars share one clock but keep no per-frame position.
 * onAttachedToWindow restarts that animator and onDetachedFromWindow cancels it.
 */
package com.lorlavia.vkmusic.custom.views;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.v4.graphics.ColorUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.lorlavia.vkmusic.rules.theme.JColorType;
import com.lorlavia.vkmusic.utils.ThemeResolver;

public final class JEqualizerPlaceholder extends View {

    private final Paint paintLine;
    private final Paint paintFillLine;
    private final Paint paintCircleLine;
    private int startGradientColor;
    private int endGradientColor;
    /**
     * Pixels per dp, used to scale the strokes, the corner radius and the animation's lower bound.
     */
    private final float DP = getResources().getDisplayMetrics().density;
    /**
     * Corner radius of the bars and thumbs, 5 dp.
     */
    private final float padding = 5 * DP;
    private final VectorThumb[] vectorThumbs;
    /**
     * Null until the first draw; that null is what triggers the one-time setup in onDraw.
     */
    private RectF[] columns;

    /**
     * Fill height, in pixels, that each bar starts from when offset is zero.
     */
    private final float[] heightsStart;
    /**
     * Per-frame scratch for the fill heights computed in onDraw.
     */
    private final float[] heights;
    /**
     * Pixels of travel fed to every VectorThumb; animated between DP and twice the view height.
     */
    private float offset = 0.f;
    private ObjectAnimator thumbPosObjectAnimator;

    private int strokeCircleColor;
    private int fillCircleColor;

    /**
     * Must keep this name because the animator finds it through the "offset" property name, and
     * the invalidate makes each animated value redraw.
     */
    public void setOffset(float offset) {
        this.offset = offset;
        invalidate();
    }

    public JEqualizerPlaceholder(Context context, AttributeSet attrs) {
        super(context, attrs);
        paintLine = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintFillLine = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintCircleLine = new Paint(Paint.ANTI_ALIAS_FLAG);
        vectorThumbs = new VectorThumb[3];
        heightsStart = new float[3];
        heights = new float[3];
        initPaint();

    }

    private void initPaint() {
        paintLine.setStyle(Paint.Style.STROKE);
        paintLine.setStrokeWidth(DP);
        paintLine.setColor(ThemeResolver.readThemeColor(getContext(), JColorType.TEXT));

        // Both gradient ends use the theme accent color, faint (alpha 20) at the bar bottom and
        // strong (alpha 190) at the fill top.
        endGradientColor = ColorUtils.setAlphaComponent(ThemeResolver.readThemeColor(getContext(), JColorType.NEON), 190);
        startGradientColor = ColorUtils.setAlphaComponent(ThemeResolver.readThemeColor(getContext(), JColorType.NEON), 20);
        paintCircleLine.setStrokeWidth(2 * DP);
        strokeCircleColor = ThemeResolver.readThemeColor(getContext(), JColorType.TEXT);
        fillCircleColor = ThemeResolver.readThemeColor(getContext(), JColorType.NEON);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Setup runs only once, with the size seen at the first draw; later size changes keep
        // these bars and this animator.
        if (columns == null) {
            // Integer width/10 sets the bar width, the margin from the edges and the top and
            // bottom inset; a 200×300 view gives 20, so the bars span x 20–40, 90–110 and 160–180,
            // each from y 20 to 280.
            final int widthColumn = getWidth() / 10;
            columns = new RectF[3];
            columns[0] = new RectF(widthColumn, widthColumn, widthColumn + widthColumn, getHeight() - widthColumn);
            columns[1] = new RectF(getWidth() / 2 - widthColumn / 2, widthColumn, getWidth() / 2 + widthColumn / 2, getHeight() - widthColumn);
            columns[2] = new RectF(getWidth() - widthColumn - widthColumn, widthColumn, getWidth() - widthColumn, getHeight() - widthColumn);

            // Start heights are fractions of the bar height that lie inside each bar's bounce
            // range below; with a 260-pixel bar the first starts at 221, between 104 and 234.
            heightsStart[0] = columns[0].height() * .85f;
            heightsStart[1] = columns[1].height() * .25f;
            heightsStart[2] = columns[2].height() * .6f;

            // Bars 0 and 2 move down first and bar 1 moves up; each turns at its top and bottom
            // border, given as fractions of the bar height.
            vectorThumbs[0] = new VectorThumb(false, columns[0].height() * .9f, columns[0].height() * .4f);
            vectorThumbs[1] = new VectorThumb(true, columns[1].height() * .75f, columns[1].height() * .1f);
            vectorThumbs[2] = new VectorThumb(false, columns[2].height() * .85f, columns[2].height() * .5f);

            // clearAnimation drops any view Animation before the property animator begins.
            clearAnimation();
            startAnimating();
        }

        for (int i = 0; i < 3; i++) {

            // Traced with the 260-pixel first bar: offset 50 gives 221−50 = 171, while offset 150
            // overshoots 104 by 33 and so bounces back to 104+33 = 137.
            heights[i] = vectorThumbs[i].append(heightsStart[i], offset);

            // A new shader is made each frame because the gradient must end exactly at this
            // frame's fill top; MIRROR only matters outside that span.
            paintFillLine.setShader(new LinearGradient(0, columns[i].bottom,
                    0, columns[i].bottom - heights[i],
                    startGradientColor,
                    endGradientColor, Shader.TileMode.MIRROR));
            // Copied so the column outline keeps its full height while the fill rectangle's top
            // moves.
            RectF rectF = new RectF(columns[i]);
            rectF.top = columns[i].bottom - heights[i];

            canvas.drawRoundRect(rectF, padding, padding, paintFillLine);
            // The outline is drawn after the fill so it stays visible over it.
            canvas.drawRoundRect(columns[i], padding, padding, paintLine);

            // The thumb is as tall as the bar is wide, is centred on the fill top, and juts out
            // 30% of the bar width past each side.
            RectF thumb = new RectF(columns[i].left - 0.3f * columns[i].width(), columns[i].bottom - heights[i] - columns[i].width() / 2,
                    columns[i].right + 0.3f * columns[i].width(), columns[i].bottom - heights[i] + columns[i].width() / 2);

            // One paint serves both passes, so its style and color are reset before each: a solid
            // accent body first, then a 2 dp text-colored border.
            paintCircleLine.setStyle(Paint.Style.FILL);
            paintCircleLine.setColor(fillCircleColor);
            canvas.drawRoundRect(thumb, padding, padding, paintCircleLine);
            paintCircleLine.setStyle(Paint.Style.STROKE);
            paintCircleLine.setColor(strokeCircleColor);
            canvas.drawRoundRect(thumb, padding, padding, paintCircleLine);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A view shown again goes on with the animator it was given on its first draw.
        if (thumbPosObjectAnimator != null) thumbPosObjectAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The endless animator holds this view; it stops once the view leaves its window.
        if (thumbPosObjectAnimator != null) thumbPosObjectAnimator.cancel();
    }

    private void startAnimating() {
        // Animates from DP to twice the view height, forward and then back, taking 10 seconds each
        // way at a constant rate; the height is read here, so it is the one from the first draw.
        thumbPosObjectAnimator =
                ObjectAnimator.ofFloat(this, "offset", DP, getHeight() * 2);
        thumbPosObjectAnimator.setDuration(10000);
        thumbPosObjectAnimator.setRepeatCount(ValueAnimator.INFINITE);
        thumbPosObjectAnimator.setRepeatMode(ValueAnimator.REVERSE);
        thumbPosObjectAnimator.setStartDelay(0);
        thumbPosObjectAnimator.setInterpolator(new LinearInterpolator());
        thumbPosObjectAnimator.start();
    }

    /**
     * Holds one bar's bounce range and starting direction but no position, so the same inputs
     * always give the same height.
     */
    private class VectorThumb {
        private boolean toTop;
        private float topBorder;
        private float bottomBorder;

        public VectorThumb(boolean toTop, float topBorder, float bottomBorder) {
            this.toTop = toTop;
            this.topBorder = topBorder;
            this.bottomBorder = bottomBorder;
        }

        // Moves the value by appendValue, bouncing back off the top and bottom borders
        public float append(float value, float appendValue, boolean toTop) {
            float result;
            // Each overshoot is folded back from the border it passed, with the direction flipped,
            // recursing until the remainder fits; an offset spanning several ranges bounces
            // several times.
            if (toTop) {
                if (value + appendValue <= topBorder) {
                    result = value + appendValue;
                } else {
                    result = append(topBorder, (value + appendValue) - topBorder, !toTop);
                }
            } else {
                if (value - appendValue >= bottomBorder) {
                    result = value - appendValue;
                } else {
                    result = append(bottomBorder, bottomBorder - (value - appendValue), !toTop);
                }
            }
            return result;
        }

        /**
         * Starts from the bar's initial direction.
         */
        public float append(float value, float appendValue) {
            return append(value, appendValue, toTop);
        }
    }
}
