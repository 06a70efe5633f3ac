/*
 * Grid layout manager that reports drag distances to an optional refresh listener. While the user
 * drags, a backward pull the list cannot absorb is passed as a positive amount and a fully
 * consumed forward scroll as a negative one. Entering the idle state calls onEndTouching.
 */
package com.lorlavia.vkmusic.ui.adapters;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.lorlavia.vkmusic.custom.refresh.IRefreshEventer;

public class OverScrollableManager extends GridLayoutManager {

    private final IRefreshEventer iRefreshEventer;

    private int currentState;

    public OverScrollableManager(Context context, int spanCount, IRefreshEventer iRefreshEventer) {
        super(context, spanCount);
        this.iRefreshEventer = iRefreshEventer;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int scrollRange = super.scrollVerticallyBy(dy, recycler, state);
        // For example, dy=-30 at the top scrolls 0, which gives overScroll -30 and onRefresh(30).
        // A fully consumed dy=+15 gives onRefresh(-15).
        int overScroll = dy - scrollRange;

        if (iRefreshEventer != null && currentState == RecyclerView.SCROLL_STATE_DRAGGING) {
            if (overScroll == 0 && dy > 0) {
                iRefreshEventer.onRefresh(-dy);
            }
             else if (overScroll < 0) {
                iRefreshEventer.onRefresh(-overScroll);
            }
        }

        return scrollRange;
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);

        // The stored state limits refresh events to drags, so a fling in the settling state sends
        // none.
        currentState = state;

        if (iRefreshEventer != null && currentState == RecyclerView.SCROLL_STATE_IDLE) {
            iRefreshEventer.onEndTouching();
        }
    }
}
