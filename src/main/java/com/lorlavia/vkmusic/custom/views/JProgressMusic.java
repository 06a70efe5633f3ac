/*
 * Touch strip that reports seeking to a listener. Down signals the start of touching, and up or
 * cancel signal the end. Down and move report the finger's x position as a fraction of the view's
 * width. A gesture that begins within 6 dp of the right edge is ignored for its whole length.
 */
package com.lorlavia.vkmusic.custom.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import org.androidannotations.annotations.EView;

@EView
public class JProgressMusic extends View {
    private boolean mIsRightSide = false;

    private IMoveControlInterface mIMoveControlInterface;

    public JProgressMusic(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void attachTo(final IMoveControlInterface mIMoveControlInterface) {
        this.mIMoveControlInterface = mIMoveControlInterface;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Events are consumed, with true returned, even when no listener is attached.
        if (mIMoveControlInterface != null) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    // Emitted before the flag is cleared, so a gesture that began at the right
                    // edge sends no end signal either.
                    emitIsTouching(false);
                    mIsRightSide = false;
                    break;
                case MotionEvent.ACTION_DOWN:
                    // With a width of 1080 px and density 3, touches at x 1062 or more count as
                    // the right side.
                    mIsRightSide = (event.getX() >= getWidth() - 6 * getResources().getDisplayMetrics().density);

                    emitIsTouching(true);
                    emitTouching(event.getX());
                    break;
                case MotionEvent.ACTION_MOVE:
                    emitTouching(event.getX());
                    break;
                case MotionEvent.ACTION_CANCEL:
                    emitIsTouching(false);
                    mIsRightSide = false;
                    break;
            }
        }
        return true;
    }

    private void emitTouching(float posX) {
        if (getWidth() > 0) {
            if (!mIsRightSide)
                mIMoveControlInterface.seekOffset(posX / getWidth());
        }
    }

    private void emitIsTouching(boolean isTouching) {
        if (!mIsRightSide)
            mIMoveControlInterface.isTouching(isTouching);
    }

    public interface IMoveControlInterface {
        void isTouching(boolean isTouching);

        void seekOffset(float offset);
    }
}
