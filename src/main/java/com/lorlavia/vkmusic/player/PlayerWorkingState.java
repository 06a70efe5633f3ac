package com.lorlavia.vkmusic.player;

/**
 * states of the player
 */
public enum PlayerWorkingState {
    /**
     * idling
     */
    IDLE,
    /**
     * play / init
     */
    PREPARING,
    /**
     * pause
     */
    PAUSE
}
