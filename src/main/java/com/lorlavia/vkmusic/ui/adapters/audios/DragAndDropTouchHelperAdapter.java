/*
 * Callbacks through which the drag helper asks whether dragging is allowed and reports drag state
 * and moves.
 */
package com.lorlavia.vkmusic.ui.adapters.audios;

public interface DragAndDropTouchHelperAdapter {

    void onItemMoved(DragAndDropAudiosTouchHelper.DragAndDropThrower dragAndDropThrower);

    void onItemMoving(DragAndDropAudiosTouchHelper.DragAndDropThrower dragAndDropThrower);

    void isActiveNow(boolean isActive);

    boolean isCanActive();

}
