/*
 * Receives pull offsets during a drag, then a call when touch ends.
 */
package com.lorlavia.vkmusic.custom.refresh;

public interface IRefreshEventer {

    void onRefresh(int offsetY);
    void onEndTouching();
}
