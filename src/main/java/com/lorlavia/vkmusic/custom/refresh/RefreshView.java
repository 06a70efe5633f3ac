/*
 * Draws a pull-to-refresh indicator as a thin horizontal bar. Drag offsets fed to onRefresh widen
 * a centered bar with glowing end spots; at full width, if the listener agrees, the view switches
 * to a looping row of sliding blocks and asks the listener to refresh. stopRefreshing plays a
 * collapse-and-fade whose end or cancel resets all drawing state. isRefreshing picks the drawing
 * mode, and isBlock makes the view ignore drags and outside start requests until the triggering
 * touch ends.
 */
package com.lorlavia.vkmusic.custom.refresh;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import com.lorlavia.vkmusic.R;
import com.lorlavia.vkmusic.rules.theme.JColorType;
import com.lorlavia.vkmusic.utils.ThemeResolver;

public class RefreshView extends View implements IRefreshEventer {

    /**
     * Pulling this many dp fills the bar's full width; the looping animation splits the width into
     * this many blocks.
     */
    private final int COUNT_DP_TO_REFRESH = 200,
            COUNT_BLOCKS_WHEN_REFRESHING = 6;

    // draw parametrs
    private final Paint drawPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Pixels: current pull bar width, fixed 4dp thickness, and the 200dp pull that maps to full
     * width.
     */
    private float widthMarkedRect = 0,
            heightMarkedRect = 0,
            maxHOverScroll = 0;
    private int refreshingOffset = 0,
            refreshingBlockWidth = 0,
            refreshingSpaceWidth = 0;

    // decorators
    private Drawable[] spots = new Drawable[2];

    // flags
    private boolean isRefreshing = false,
            isBlock = false;

    private AnimatorSet stopRefreshingAnimator;
    private ObjectAnimator indeterminateAnimationRefreshing;
    private IRefreshListener iRefreshListener;

    public RefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);

        drawPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        drawPaint.setColor(ThemeResolver.readThemeColor(getContext(), JColorType.NEON));

        for (int i=0; i< spots.length; i++) {
            // Each spot gets its own mutated copy, so tinting it leaves the shared resource
            // drawable unchanged.
            spots[i] = getResources().getDrawable(R.drawable.ic_sun_point).getConstantState().newDrawable().mutate();
            ThemeResolver.tintDrawable(spots[i], drawPaint.getColor());
        }

        heightMarkedRect = 4 * getResources().getDisplayMetrics().density;
        maxHOverScroll = COUNT_DP_TO_REFRESH * getResources().getDisplayMetrics().density;

        prepareStopAnimations();
    }

    private void prepareStopAnimations() {
        ObjectAnimator oaScaleHide = ObjectAnimator.ofFloat(this, "scaleY", 1.0f, 0.0f);
        ObjectAnimator oaAlphaHide = ObjectAnimator.ofFloat(this, "alpha", 1.0f, 0.3f);

        stopRefreshingAnimator = new AnimatorSet();
        stopRefreshingAnimator.setDuration(600);
        stopRefreshingAnimator.setInterpolator(new DecelerateInterpolator());
        stopRefreshingAnimator.playTogether(oaAlphaHide, oaScaleHide);
        stopRefreshingAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                releaseParams();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                releaseParams();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

    public void setOnRefreshListener(IRefreshListener iRefreshListener) {
        this.iRefreshListener = iRefreshListener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isRefreshing)
            drawIndeterminateRefresh(canvas);
        else
            drawPullOverScroll(canvas);
    }

    private void drawIndeterminateRefresh(Canvas canvas) {
        int centerY = getHeight()/2;
        // Starting at -1 draws one extra block left of the edge, so no gap opens at the left as
        // the row slides right.
        for (int i=-1; i<COUNT_BLOCKS_WHEN_REFRESHING; i++) {
            int offset = (refreshingBlockWidth+refreshingSpaceWidth) * i + refreshingOffset;
            canvas.drawRoundRect(
                new RectF(offset, centerY - heightMarkedRect /2,  refreshingBlockWidth+offset, centerY + heightMarkedRect /2),
                getHeight(), getHeight(), drawPaint);
        }
    }

    private void drawPullOverScroll(Canvas canvas) {
        int centerX = getWidth()/2, centerY = getHeight()/2;
        int leftMark = centerX - (int) widthMarkedRect/2, rightMark = centerX + (int) widthMarkedRect/2;
        canvas.drawRoundRect(
                new RectF(leftMark, centerY - heightMarkedRect /2,  rightMark, centerY + heightMarkedRect /2),
                getHeight(), getHeight(), drawPaint);

        spots[0].setBounds(leftMark - getHeight()/2, 0, getHeight()/2 + leftMark, getHeight());
        spots[1].setBounds(rightMark - getHeight()/2, 0, getHeight()/2 + rightMark, getHeight());
        for (Drawable spot : spots) {
            // Spots are transparent until the bar is twice the view height wide and opaque at four
            // times; for height 40, width 120 gives alpha 127.
            spot.setAlpha((int) Math.min(Math.max(255f * (widthMarkedRect - 2 * getHeight()) / (2 * getHeight()), 0), 255));
            spot.draw(canvas);
        }
    }

    /**
     * ObjectAnimator calls this setter by the name widthMarkedRect, so renaming it breaks the
     * retract animation.
     */
    public void setWidthMarkedRect(float widthMarkedRect) {
        this.widthMarkedRect = widthMarkedRect;
        invalidate();
    }

    public void setRefreshingOffset(int refreshingOffset) {
        this.refreshingOffset = refreshingOffset;
        invalidate();
    }

    @Override
    public void onRefresh(int offsetY) {
        if (!isRefreshing && !isBlock) {
            // With width 1080 and density 3, maxHOverScroll is 600, so offsetY 60 adds 108px;
            // negative offsets shrink the bar, floored at 0.
            widthMarkedRect = Math.max(0, widthMarkedRect + (offsetY / maxHOverScroll) * getWidth());
            invalidate();

            if (widthMarkedRect >= getWidth()) {
                // Starting a blocked refresh makes the view ignore later drag events in this
                // touch; without a willing listener the bar retracts instead.
                if (iRefreshListener != null && iRefreshListener.canRefresh()) {
                    startRefreshingIndeterminate(true);
                    iRefreshListener.refresh();
                }
                else
                    onEndTouching();
            }
        }
    }

    @Override
    public void onEndTouching() {
        if (!isRefreshing && !isBlock) {
            ObjectAnimator oaHide = ObjectAnimator.ofFloat(this, "widthMarkedRect", widthMarkedRect, 0f);
            oaHide.setInterpolator(new DecelerateInterpolator());
            oaHide.setDuration(400);
            oaHide.start();
        }

        // Cleared even while refreshing, so the touch release after a gesture-started refresh just
        // lifts the block.
        isBlock = false;
    }

    public void startRefreshingIndeterminate() {
        // Ignored while a gesture-started refresh still holds the touch block.
        if (!isBlock)
            startRefreshingIndeterminate(false);
    }

    private void startRefreshingIndeterminate(boolean block) {
        stopRefreshing();
        // A hide started just now ends at once, so its end cannot release this new refresh.
        if (stopRefreshingAnimator.isStarted()) stopRefreshingAnimator.cancel();

        // Width 1080 at density 3 gives 180px blocks and gaps of four bar heights, 48px.
        refreshingBlockWidth = getWidth()/ COUNT_BLOCKS_WHEN_REFRESHING;
        refreshingSpaceWidth = (int) (4 * heightMarkedRect);
        refreshingOffset = 0;
        isRefreshing = true;
        isBlock = block;

        // Sliding exactly one block-plus-gap period per cycle makes each restart match the
        // starting pattern, so the loop looks seamless.
        indeterminateAnimationRefreshing = ObjectAnimator.ofInt(this, "refreshingOffset",
                0, refreshingBlockWidth + refreshingSpaceWidth);
        indeterminateAnimationRefreshing.setInterpolator(new LinearInterpolator());
        indeterminateAnimationRefreshing.setRepeatMode(ValueAnimator.RESTART);
        indeterminateAnimationRefreshing.setRepeatCount(ValueAnimator.INFINITE);
        indeterminateAnimationRefreshing.setStartDelay(0);
        indeterminateAnimationRefreshing.setDuration(600);
        indeterminateAnimationRefreshing.start();
    }

    public void stopRefreshing() {
        // Cancelling a hide in progress runs releaseParams at once and clears isRefreshing, so a
        // second stop call ends the hide immediately.
        if (stopRefreshingAnimator.isRunning())
            stopRefreshingAnimator.cancel();

        if (isRefreshing) {
            // The bar collapses toward its vertical center; isRefreshing stays true until the hide
            // ends, so the blocks keep drawing while it shrinks.
            setPivotY(getHeight()/2);
            stopRefreshingAnimator.start();
        }
    }

    private void releaseParams() {
        // Restoring scale and alpha after zeroing the geometry leaves the view visible with an
        // empty bar for the next pull.
        if (indeterminateAnimationRefreshing != null) {
            indeterminateAnimationRefreshing.end();
            indeterminateAnimationRefreshing.cancel();
            clearAnimation();
        }

        isRefreshing = false;
        indeterminateAnimationRefreshing = null;
        widthMarkedRect = 0;
        refreshingBlockWidth = 0;
        refreshingSpaceWidth = 0;
        refreshingOffset = 0;
        invalidate();
        setScaleY(1.0f);
        setAlpha(1.0f);
    }

    /**
     * canRefresh is asked when the bar reaches full width; refresh runs right after the looping
     * animation starts.
     */
    public interface IRefreshListener {
        boolean canRefresh();
        void refresh();
    }
}
