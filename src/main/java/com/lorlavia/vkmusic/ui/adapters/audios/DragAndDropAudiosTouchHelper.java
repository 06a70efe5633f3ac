/*
 * Lets a RecyclerView reorder audio rows by long-press drag and reports moves to a
 * DragAndDropTouchHelperAdapter. When a drag starts, onSelectedChanged records the start position
 * and marks the row; onMove updates the end position and reports each step through onItemMoving;
 * clearView unmarks the row and reports the net move once through onItemMoved. Swiping is
 * disabled, and tablets may drag in all four directions.
 */
package com.lorlavia.vkmusic.ui.adapters.audios;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import static android.support.v7.widget.helper.ItemTouchHelper.*;

public class DragAndDropAudiosTouchHelper extends ItemTouchHelper.Callback {

    private final boolean isTablet;
    private final DragAndDropTouchHelperAdapter dropTouchHelperAdapter;
    /**
     * Created at drag start with start and end equal; holds the net move that clearView reports.
     */
    private DragAndDropThrower dragAndDropEndPositions;

    public static class DragAndDropThrower {
        public int startPosition;
        public int endPosition;

        public DragAndDropThrower(int startPosition, int endPosition) {
            this.startPosition = startPosition;
            this.endPosition = endPosition;
        }

        public DragAndDropThrower() {
        }
    }

    public DragAndDropAudiosTouchHelper(boolean isTablet, DragAndDropTouchHelperAdapter dragAndDropTouchHelperAdapter) {
        this.isTablet = isTablet;
        dropTouchHelperAdapter = dragAndDropTouchHelperAdapter;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return dropTouchHelperAdapter.isCanActive();
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        if (viewHolder != null) {
            if (actionState == ACTION_STATE_DRAG) {
                dragAndDropEndPositions = new DragAndDropThrower();
                // Every row in the list must be an AudiosHolder, or the cast below throws
                // ClassCastException.
                dragAndDropEndPositions.startPosition = viewHolder.getPosition();
                dragAndDropEndPositions.endPosition = viewHolder.getPosition();
                ((AudiosHolder) viewHolder).setDraggingState(true);
            }
        }
        // Runs on every selection change, so the adapter gets true when a drag starts and false
        // when it ends.
        dropTouchHelperAdapter.isActiveNow(actionState == ACTION_STATE_DRAG);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        ((AudiosHolder) viewHolder).setDraggingState(false);
        // Dragging from 2 to 5 through 3 and 4 gives one onItemMoved with 2 and 5; a drag that
        // ends back at 2 reports nothing.
        if (dragAndDropEndPositions != null && dragAndDropEndPositions.startPosition != dragAndDropEndPositions.endPosition) {
            dropTouchHelperAdapter.onItemMoved(dragAndDropEndPositions);
        }
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Swipe flags are 0, so no swipe starts and onSwiped stays empty.
        return makeMovementFlags(getDragFlags(), 0);
    }

    private int getDragFlags() {
        return isTablet ? LEFT | RIGHT | UP | DOWN : UP | DOWN;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        if (dragAndDropEndPositions != null) {
            // endPosition follows the latest target for clearView, while the call below reports
            // only this single step.
            dragAndDropEndPositions.endPosition = target.getPosition();
        }
        dropTouchHelperAdapter.onItemMoving(new DragAndDropThrower(viewHolder.getPosition(), target.getPosition()));
        // Returning true accepts the move, so the drag continues from the target position.
        return true;
    }
}
