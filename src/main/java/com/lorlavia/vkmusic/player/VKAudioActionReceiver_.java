/*
 * Subclass that routes each received broadcast to the matching VKAudioActionReceiver handler by
 * comparing the intent's action with the string constants below.
 */
package com.lorlavia.vkmusic.player;

import android.content.Context;
import android.content.Intent;

import java.util.Arrays;
import java.util.List;

public final class VKAudioActionReceiver_
        extends VKAudioActionReceiver {


    /**
     * Empty, because the context is not used before dispatch.
     */
    private void init_(Context context) {
    }

    public static final String ACTIONS_AUDIO_BECOMING_NOISY = "android.media.AUDIO_BECOMING_NOISY";
    public static final String ACTIONS_CHANGE_PLAY_PAUSE = "com.lorlavia.vkmusic.pp";
    public static final String ACTIONS_CLOSE_PLAYER = "com.lorlavia.vkmusic.close";
    public static final String ACTIONS_RECEIVE_MEDIA_BUTTON_EVENT = "android.intent.action.MEDIA_BUTTON";
    /**
     * The two notification actions share nextPrevious, which rereads the action to choose the
     * direction.
     */
    public static final List<String> ACTIONS_NEXT_PREVIOUS = Arrays.asList("com.lorlavia.vkmusic.next", "com.lorlavia.vkmusic.previous");

    @Override
    public void onReceive(Context context, Intent intent) {
        init_(context);
        super.onReceive(context,intent);
        // A null or unknown action matches none of the branches, because contains and equals both
        // return false, so the broadcast is ignored.
        String action_ = intent.getAction();
        if (ACTIONS_NEXT_PREVIOUS.contains(action_)) {
            nextPrevious(intent);
        } else if (ACTIONS_CHANGE_PLAY_PAUSE.equals(action_)) {
            changePlayPause();
        } else if (ACTIONS_CLOSE_PLAYER.equals(action_)) {
            closePlayer(context);
        } else if (ACTIONS_RECEIVE_MEDIA_BUTTON_EVENT.equals(action_)) {
            receiveMediaButtonEvent(context, intent);
        } else if (ACTIONS_AUDIO_BECOMING_NOISY.equals(action_)) {
            audioBecomingNoisy();
        }
    }
}
