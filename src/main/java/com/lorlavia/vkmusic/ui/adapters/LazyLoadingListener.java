/*
 * Turns vertical scroll deltas into two signals. A change of scrolling direction is reported once
 * per reversal through changeOrientationScrolling. When the last visible position first reaches
 * the final four items, a load request is sent through loadNext. Subclasses supply the positions
 * and the item count, and every last visible position is passed to lastVisiblePosition.
 */
package com.lorlavia.vkmusic.ui.adapters;

import android.support.v7.widget.RecyclerView;

public abstract class LazyLoadingListener extends RecyclerView.OnScrollListener {

    private static final int MIN_ELEMENTS_COUNT_TO_NEXT_LOAD = 4;

    private int scrolledDistance = 0;
    private int prevLastPosition = -1;
    private boolean controlsVisible = true;

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        // A reversal is acted on one callback late: with controls visible, dy=+5 only raises
        // scrolledDistance to 5, and the next onScrolled reports true and resets it to 0.
        if (scrolledDistance > 0 && controlsVisible) {

            changeOrientationScrolling(true);

            controlsVisible = false;
            scrolledDistance = 0;
        } else if (scrolledDistance < 0 && !controlsVisible) {

            changeOrientationScrolling(false);

            controlsVisible = true;
            scrolledDistance = 0;
        }

        if ((controlsVisible && dy > 0) || (!controlsVisible && dy < 0)) {
            scrolledDistance += dy;
        }

        int lastVisiblePos = getLastVisiblePosition();
        int allCount = getAllItems();

        // With 20 items the threshold is 16, so moving from 15 to 16 loads but moving from 16 to
        // 17 does not; each crossing loads once until the count grows.
        if (lastVisiblePos - prevLastPosition > 0 &&
                lastVisiblePos >= allCount - MIN_ELEMENTS_COUNT_TO_NEXT_LOAD &&
                prevLastPosition < allCount - MIN_ELEMENTS_COUNT_TO_NEXT_LOAD) {
            loadNext();
        }
        prevLastPosition = lastVisiblePos;

        lastVisiblePosition(lastVisiblePos);
    }

    public void emitDefaultVisiblePosition() {
        lastVisiblePosition(getLastVisiblePosition());
    }

    protected abstract void loadNext();

    protected abstract int getLastVisiblePosition();

    protected abstract int getAllItems();

    /**
     * Receives true when the list is scrolled toward its bottom, false toward its top.
     */
    protected abstract void changeOrientationScrolling(boolean scrollToBottom);

    protected abstract void lastVisiblePosition(int lastVisiblePos);
}
