/*
 * Draws a 31-column bar visualizer fed by the player's effects controller, which calls updateWave
 * from its own thread with raw wave bytes. Each frame is turned into sorted amplitudes, and onDraw
 * arranges them so the tallest column sits in the centre and heights fall away towards both edges.
 * When a frame carries no sound, the last heights fade to zero through an animator that drives
 * coeffHiding, and any new sound cancels the fade. onLayout must run before anything is drawn,
 * because it fixes the column widths, the gaps and the gradient shader.
 */
package com.lorlavia.vkmusic.custom.views;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.v4.graphics.ColorUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.lorlavia.vkmusic.player.VKAudioPlayer;
import com.lorlavia.vkmusic.player.equalizer.ControllerPlayerEffects;
import com.lorlavia.vkmusic.rules.theme.JColorType;
import com.lorlavia.vkmusic.utils.ThemeResolver;

import java.util.Arrays;

/**
 * Audio visualizer view drawing mirrored amplitude columns
 */
public final class JVisualizerView extends View implements ControllerPlayerEffects.IVisualiserCallback {

    /**
     * Paint for all calls
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG),
            paintStroke = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Size of current visualizer view
     */
    private final Rect sizeView = new Rect();

    /**
     * geometry storages
     */
    private final RectF column = new RectF();

    /**
     * latest amplitudes from the visualizer, sorted ascending
     */
    private byte[] waveBytes = new byte[COLUMN_COUNT];
    /**
     * for hiding columns
     */
    private float coeffHiding = 1.0f;
    /**
     * Fades coeffHiding from 1 to 0; it stays null until the first silent frame arrives.
     */
    private ObjectAnimator hidingAnimator;
    /**
     * gap between columns, width of column, corner radius of column
     */
    private float columnOffset, columnWidth, cornerRadius;

    /**
     * Kept odd so that onDraw has exactly one centre column, with 15 mirrored columns on each
     * side.
     */
    private static final int COLUMN_COUNT = 31;

    public JVisualizerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        paintStroke.setStyle(Paint.Style.STROKE);
        // The stroke uses the theme text colour at alpha 130, and onLayout reuses this colour as
        // the bottom stop of the fill gradient.
        paintStroke.setColor(ColorUtils.setAlphaComponent(ThemeResolver.readThemeColor(context, JColorType.TEXT), 130));
        paint.setStyle(Paint.Style.FILL);

        // Corner radius is 5dp converted to pixels.
        cornerRadius = context.getResources().getDisplayMetrics().density * 5;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registers as the callback before enabling, so frames from the new session reach this
        // view; onDetachedFromWindow undoes both steps in the same order.
        VKAudioPlayer.getInstance().getEffectsController().setCallbackForVisualizer(this);
        VKAudioPlayer.getInstance().getEffectsController().enableVisualizer(VKAudioPlayer.getInstance().getAudioSessionId());
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        VKAudioPlayer.getInstance().getEffectsController().setCallbackForVisualizer(null);
        VKAudioPlayer.getInstance().getEffectsController().destroyVisualizer();
    }

    /**
     * Unsafe: executes with async thread
     *
     * @param bytes current wave
     */
    @Override
    public synchronized void updateWave(byte[] bytes) {
        // A silent frame leaves waveBytes unchanged, so the fade shrinks the last heard heights.
        boolean hasSound = makeAmplitudeBytes(bytes);
        if (hasSound) {
            if (hidingAnimator != null) {
                hidingAnimator.cancel();
                clearAnimation();
            }
            coeffHiding = 1.0f;
            invalidate();
        } else if (coeffHiding == 1.0f && (hidingAnimator == null || !hidingAnimator.isRunning())) {
            animateToHide();
        }
    }

    /**
     * create amplitudes from pairs of bytes, each clamped to 127
     *
     * @param bytes native visualizer wave
     * @return true if any amplitude is above zero
     */
    private boolean makeAmplitudeBytes(byte[] bytes) {
        int maxField = 0;
        byte[] temporaryWaveBytes = new byte[COLUMN_COUNT];
        // skip the first pair of bytes
        for (int i = 1; i <= COLUMN_COUNT; i++) {
            // Each column is the magnitude of one byte pair, clamped to 127; for example, bytes 3
            // and 4 give sqrt(9+16)=5. The loop reads bytes[2] through bytes[63], so the input
            // needs at least 64 entries.
            temporaryWaveBytes[i - 1] = (byte) Math.min(
                    Math.sqrt(bytes[2 * i] * bytes[2 * i] + bytes[2 * i + 1] * bytes[2 * i + 1]),
                    Byte.MAX_VALUE);
            maxField = Math.max(maxField, temporaryWaveBytes[i - 1]);
        }

        boolean hasSound = false;
        if (maxField > 0) {
            hasSound = true;
            // waveBytes and temporaryWaveBytes are the same array, so the sort on the next line
            // also leaves waveBytes ascending, with the maximum at index 30.
            waveBytes = temporaryWaveBytes;
            Arrays.sort(temporaryWaveBytes);
        }
        return hasSound;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (sizeView.width() > 0 && sizeView.height() > 0) {
            // Sorted indices 0,2,…,28 fill positions 0–14, index 30 (the largest) fills position
            // 15, and indices 29,27,…,1 fill positions 16–30. The result is a rough pyramid
            // peaking in the middle.
            for (int i = 0; i < COLUMN_COUNT / 2; i++)
                makeColumnAndDraw(canvas, i, 2 * i);
            makeColumnAndDraw(canvas, COLUMN_COUNT / 2, 2 * (COLUMN_COUNT / 2));
            for (int i = COLUMN_COUNT / 2; i > 0; i--)
                makeColumnAndDraw(canvas, COLUMN_COUNT - i, 2 * i - 1);
        }
    }

    /**
     * computes the column geometry and draws it if it is taller than the corner radius
     *
     * @param i          index
     * @param whichByteI right wave index
     */
    private void makeColumnAndDraw(Canvas canvas, int i, int whichByteI) {
        // With columnOffset 3.33 and columnWidth 6.88, column 2 starts at 3×3.33+2×6.88 ≈ 23.8.
        column.left = sizeView.left + (i + 1) * columnOffset + i * columnWidth;
        // A normalized value of 64 puts the top at half the view height, and a value of 0 puts it
        // at the bottom edge.
        column.top = (1 - normalizeByte(waveBytes[whichByteI]) / 128f) * sizeView.height();
        column.right = column.left + columnWidth;
        // Extends below the view by the corner radius, so only the top corners appear rounded.
        column.bottom = sizeView.bottom + cornerRadius;
        // The height exceeds cornerRadius only when top is above the view bottom, so zero-height
        // columns are skipped.
        if (column.height() > cornerRadius) {
            canvas.drawRoundRect(column, cornerRadius, cornerRadius, paint);
            canvas.drawRoundRect(column, cornerRadius, cornerRadius, paintStroke);
        }
    }

    private byte normalizeByte(byte waveByte) {
        // Pulls each value a fifth of the way towards the frame maximum using integer division,
        // then scales it by the fade. For example, 20 with a maximum of 120 gives 20+100/5=40, and
        // at coeffHiding 0.5 this becomes 20.
        return (byte) (coeffHiding * (waveByte + ((waveBytes[COLUMN_COUNT - 1] - waveByte) / 5)));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        sizeView.left = 0;
        sizeView.top = 0;
        sizeView.right = getWidth();
        sizeView.bottom = getHeight();

        // width/32 is integer division before the division by 3f; a 320px width gives a gap of
        // 10/3 ≈ 3.33. columnWidth then shares the rest, (320−32×3.33)/31 ≈ 6.88.
        columnOffset = sizeView.width() / (COLUMN_COUNT + 1) / 3f;
        columnWidth = (sizeView.width() - (COLUMN_COUNT + 1) * columnOffset) / COLUMN_COUNT;
        //calculate width / height depend on size view

        paintStroke.setStrokeWidth(columnWidth / 6);
        // The fill runs from the stroke colour at the bottom to the neon colour at alpha 150, one
        // sixth of the height up; CLAMP keeps the neon colour above that point.
        paint.setShader(new LinearGradient(0, sizeView.bottom, 0, sizeView.bottom - sizeView.height() / 6.0f,
                paintStroke.getColor(), ColorUtils.setAlphaComponent(ThemeResolver.readThemeColor(getContext(), JColorType.NEON), 150),
                Shader.TileMode.CLAMP));
    }


    private void animateToHide() {
        hidingAnimator = ObjectAnimator.ofFloat(this, "coeffHiding", 1f, 0f);
        hidingAnimator.setInterpolator(new LinearInterpolator());
        // The fade length scales with the loudest last column: 127 gives 800 ms and 64 gives about
        // 403 ms.
        hidingAnimator.setDuration((long) (800f * ((waveBytes[COLUMN_COUNT - 1] / ((float) Byte.MAX_VALUE)))));
        hidingAnimator.start();
    }

    @SuppressWarnings("UnusedDeclaration")
    public void setCoeffHiding(float coeffHiding) {
        this.coeffHiding = coeffHiding;
        invalidate();
    }

}
