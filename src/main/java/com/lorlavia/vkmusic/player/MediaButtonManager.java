/*
 * Connects playback to system media controls through the legacy RemoteControlClient API. register
 * creates one client and attaches it to a media-button broadcast aimed at VKAudioActionReceiver_.
 * update publishes track metadata and requests audio focus, and unregister tears everything down
 * so a later register starts fresh. update does nothing until register has created the client.
 * Losing audio focus permanently pauses the shared player. context and audioManager are filled in
 * by the generated subclass MediaButtonManager_ before use.
 */
package com.lorlavia.vkmusic.player;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.RemoteControlClient;

import com.lorlavia.vkmusic.api.models.VKApiMusic;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.SystemService;

@EBean
public class MediaButtonManager implements AudioManager.OnAudioFocusChangeListener {

    @RootContext
    protected Context context;
    @SystemService
    protected AudioManager audioManager;

    private RemoteControlClient remoteControlClient;

    /**
     * Repeated calls reuse the existing client and only reapply the transport flags.
     */
    public void register() {
        try {
            if (remoteControlClient == null) {
                // create and register remote
                ComponentName componentName = getRemoteComponent();
                audioManager.registerMediaButtonEventReceiver(componentName);
                Intent mediaButtonIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
                mediaButtonIntent.setComponent(componentName);
                // Uses the application context and request code 0; the component set on the intent
                // makes the broadcast go to this app's receiver.
                PendingIntent mediaPendingIntent = PendingIntent.getBroadcast(context.getApplicationContext(), 0, mediaButtonIntent, 0);
                remoteControlClient = new RemoteControlClient(mediaPendingIntent);
                audioManager.registerRemoteControlClient(remoteControlClient);
            }
            //can handle the following transport control flags
            remoteControlClient.setTransportControlFlags(RemoteControlClient.FLAG_KEY_MEDIA_PREVIOUS |
                    RemoteControlClient.FLAG_KEY_MEDIA_PLAY | RemoteControlClient.FLAG_KEY_MEDIA_PLAY_PAUSE |
                    RemoteControlClient.FLAG_KEY_MEDIA_PAUSE | RemoteControlClient.FLAG_KEY_MEDIA_STOP |
                    RemoteControlClient.FLAG_KEY_MEDIA_NEXT);
        } catch (Exception e) {
            // Any failure is printed and swallowed, which can leave remoteControlClient null so
            // that update skips its work.
            e.printStackTrace();
        }
    }

    public void update(VKApiMusic audio) {
        try {
            if (remoteControlClient != null && audio != null) {
                //updated metadata (e.g. due to track changed)
                RemoteControlClient.MetadataEditor mediaEditor = remoteControlClient.editMetadata(true);
                mediaEditor.putString(MediaMetadataRetriever.METADATA_KEY_ARTIST, audio.artist);
                mediaEditor.putString(MediaMetadataRetriever.METADATA_KEY_TITLE, audio.title);
                mediaEditor.apply();
                // Focus is requested on every track update; this object is the listener, so
                // onAudioFocusChange receives later changes.
                audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void unregister() {
        try {
            if (remoteControlClient != null) {
                RemoteControlClient.MetadataEditor mediaEditor = remoteControlClient.editMetadata(true);
                mediaEditor.clear();
                mediaEditor.apply();
                audioManager.unregisterRemoteControlClient(remoteControlClient);
                // Builds an equal ComponentName to the one used in register, so the same receiver
                // is removed.
                audioManager.unregisterMediaButtonEventReceiver(getRemoteComponent());
                audioManager.abandonAudioFocus(this);
                // The next register creates and registers a client again.
                remoteControlClient = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private ComponentName getRemoteComponent() {
        return new ComponentName(context.getApplicationContext(), VKAudioActionReceiver_.class.getName());
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        switch (focusChange) {
            // Only permanent loss pauses playback; transient losses and focus gain fall through to
            // default and are ignored.
            case AudioManager.AUDIOFOCUS_LOSS:
                VKAudioPlayer engine = VKAudioPlayer.getInstance();
                // Skips the pause when no playlist is loaded or playback is already stopped.
                if (engine.getAllAudios() != null && engine.isPlaying())
                    engine.pause();
                break;
            default:
                break;
        }
    }

}
