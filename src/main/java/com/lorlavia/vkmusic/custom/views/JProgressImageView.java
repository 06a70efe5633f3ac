package com.lorlavia.vkmusic.custom.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.lorlavia.vkmusic.rules.theme.views.JImageView;

/**
 * Draws only the left part of its image, as wide as the progress fraction: 0.25 shows the first
 * quarter.
 */
public class JProgressImageView extends JImageView {

    private float progress;

    public JProgressImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    public float getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        canvas.clipRect(0, 0, getWidth() * progress, getHeight());
        super.onDraw(canvas);
        canvas.restore();
    }
}
