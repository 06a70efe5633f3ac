/*
 * Image view that draws a filled pie slice over its image to show progress. The slice's colour
 * shifts from the theme's text colour toward its neon colour as progress grows.
 */
package com.lorlavia.vkmusic.custom.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.graphics.ColorUtils;
import android.util.AttributeSet;

import com.lorlavia.vkmusic.rules.theme.JColorType;
import com.lorlavia.vkmusic.rules.theme.views.JImageView;
import com.lorlavia.vkmusic.utils.ThemeResolver;

public final class JProgressPieView extends JImageView {
    private float progress = 0;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public JProgressPieView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.FILL);
    }

    public void setProgress(float progress) {
        this.progress = progress;
        // The colour is blended by the same fraction as the sweep, so 0.5 gives an even mix of the
        // two theme colours.
        paint.setColor(
                ColorUtils.blendARGB(
                        ThemeResolver.readThemeColor(getContext(), JColorType.TEXT),
                        ThemeResolver.readThemeColor(getContext(), JColorType.NEON),
                        progress
                )
        );
        invalidate();
    }

    public float getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drawn after the image, starting at 12 o'clock (-90 degrees) and sweeping clockwise, so
        // 0.25 sweeps 90 degrees to 3 o'clock. useCenter true makes it a wedge rather than a bare
        // arc.
        canvas.drawArc(new RectF(0, 0, getWidth(), getHeight()), -90, 360 * progress, true, paint);
    }
}
