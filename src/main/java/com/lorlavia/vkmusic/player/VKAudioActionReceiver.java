/*
 * Turns broadcast playback commands into calls on the shared VKAudioPlayer singleton: notification
 * next, previous, play/pause and close, hardware media-button keys, and audio becoming noisy.
 * Every handler except closing acts only when getAllAudios() is non-null, so commands that arrive
 * before a list is loaded are ignored. The base onReceive is empty, and the subclass's onReceive
 * routes each action to these handlers.
 */
package com.lorlavia.vkmusic.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.KeyEvent;

import org.androidannotations.annotations.EReceiver;
import org.androidannotations.annotations.ReceiverAction;

@EReceiver
public class VKAudioActionReceiver extends BroadcastReceiver {

    /**
     * Both notification actions share this handler, and the action string picks next or prev.
     */
    @ReceiverAction(actions = {
            NotificationPlayer.PLAYER_NOTIFY_NEXT,
            NotificationPlayer.PLAYER_NOTIFY_PREVIOUS
    })
    protected void nextPrevious(Intent intent) {
        final VKAudioPlayer audioPlayer = VKAudioPlayer.getInstance();

        switch (intent.getAction()) {
            case NotificationPlayer.PLAYER_NOTIFY_NEXT:
                if (audioPlayer.getAllAudios() != null) {
                    audioPlayer.next();
                }
                break;
            case NotificationPlayer.PLAYER_NOTIFY_PREVIOUS:
                if (audioPlayer.getAllAudios() != null) {
                    audioPlayer.prev();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Toggles on the current isPlaying() state: if it is playing it pauses, and otherwise it calls
     * play.
     */
    @ReceiverAction(actions = {
            NotificationPlayer.PLAYER_NOTIFY_PLAY_PAUSE
    })
    protected void changePlayPause() {
        final VKAudioPlayer audioPlayer = VKAudioPlayer.getInstance();

        if (audioPlayer.getAllAudios() != null) {
            if (audioPlayer.isPlaying()) {
                audioPlayer.pause();
            } else {
                audioPlayer.play();
            }
        }
    }

    /**
     * Closing skips the list check, so the player is stopped first and then the service is stopped
     * through its intent builder.
     */
    @ReceiverAction(actions = {
            NotificationPlayer.PLAYER_NOTIFY_CLOSE
    })
    protected void closePlayer(Context context) {
        final VKAudioPlayer audioPlayer = VKAudioPlayer.getInstance();

        audioPlayer.stop();
        VKAudioService_.intent(context).stop();
    }

    @ReceiverAction(actions = {
            Intent.ACTION_MEDIA_BUTTON
    })
    protected void receiveMediaButtonEvent(Context context, Intent intent) {

        // A broadcast without extras carries no key event, so it is dropped before the cast.
        if(intent.getExtras()==null)
            return;

        KeyEvent event = (KeyEvent) intent.getExtras().get(Intent.EXTRA_KEY_EVENT);

        if (event == null)
            return;

        // Only key-down counts, because a single press also sends an ACTION_UP that would run the
        // command twice and toggle play/pause straight back.
        if (event.getAction() != KeyEvent.ACTION_DOWN)
            return;

        final VKAudioPlayer audioPlayer = VKAudioPlayer.getInstance();

        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_MEDIA_NEXT:
                if (audioPlayer.getAllAudios() != null) {
                    audioPlayer.next();
                }
                break;
            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                if (audioPlayer.getAllAudios() != null) {
                    audioPlayer.prev();
                }
                break;
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
            // The headset hook is handled like play/pause, so a one-button headset can toggle
            // playback.
            case KeyEvent.KEYCODE_HEADSETHOOK:
                changePlayPause();
                break;
            case KeyEvent.KEYCODE_MEDIA_PLAY:
                if (audioPlayer.getAllAudios() != null) {
                    audioPlayer.play();
                }
                break;
            case KeyEvent.KEYCODE_MEDIA_PAUSE:
                if (audioPlayer.getAllAudios() != null) {
                    audioPlayer.pause();
                }
                break;
            // Unlisted key codes fall through and do nothing.
            case KeyEvent.KEYCODE_MEDIA_STOP:
                closePlayer(context);
                break;
        }

    }

    /**
     * The system sends this when output is about to switch to the speaker, for example when
     * headphones are unplugged, and pausing keeps playback from going on out loud.
     */
    @ReceiverAction(actions = {
            AudioManager.ACTION_AUDIO_BECOMING_NOISY
    })
    protected void audioBecomingNoisy() {

        final VKAudioPlayer audioPlayer = VKAudioPlayer.getInstance();

        if (audioPlayer.getAllAudios() != null) {
            audioPlayer.pause();
        }
    }

    /**
     * Kept empty, but the subclass calls it before dispatching, so any code added here runs on
     * every broadcast.
     */
    @Override
    public void onReceive(final Context context, Intent intent) {

    }
}
