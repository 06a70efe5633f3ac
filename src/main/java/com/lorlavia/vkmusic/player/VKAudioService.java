/*
 * Android service that keeps the player's now-playing notification in the foreground and follows
 * the player through EventBus events. The player starts it on each playback setup. onCreate
 * registers call and media-button handling, draws the notification once, then subscribes to the
 * bus, and onDestroy undoes these steps.
 */
package com.lorlavia.vkmusic.player;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.lorlavia.vkmusic.api.models.VKApiMusic;
import com.lorlavia.vkmusic.rules.BusMessage;
import com.lorlavia.vkmusic.rules.BusMessageType;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EService;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Work like Now Playing Notification on Android
 */

@EService
public class VKAudioService extends Service {
    /**
     * Injected by AndroidAnnotations in the generated VKAudioService_ subclass, which is what the
     * player starts.
     */
    @Bean
    protected PhoneCallingManager phoneCallingManager;
    @Bean
    protected NotificationPlayer notificationPlayer;
    @Bean
    protected MediaButtonManager mediaButtonManager;

    protected VKAudioPlayer vkAudioPlayer = VKAudioPlayer.getInstance();

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service runs only as a started service.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after killing it.
        return START_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        phoneCallingManager.register();
        mediaButtonManager.register();
        // Draws the notification for the current track before subscribing, so a service started
        // during playback shows it at once; with no current audio nothing is shown.
        receivedMessagesFromPlayer(new BusMessage<>(BusMessageType.PLAYER_CHANGE_AUDIO));
        EventBus.getDefault().register(this);
    }

    private void startForegroundNotification(VKApiMusic currentPlayMusic, boolean isPlay) {
        notificationPlayer.fillRemoteViews(isPlay, currentPlayMusic);
        startForeground(NotificationPlayer.PLAYER_NOTIFY_ID, notificationPlayer.getFilledNotification());
    }

    private void startForegroundNotification(Bitmap cover) {
        notificationPlayer.fillRemoteViewCover(cover);
        startForeground(NotificationPlayer.PLAYER_NOTIFY_ID, notificationPlayer.getFilledNotification());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        phoneCallingManager.unregister();
        mediaButtonManager.unregister();
        stopForeground(true);
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void receivedMessagesFromPlayer(final BusMessage msg) {
        // EventBus delivers on the posting thread by default, so this runs inside the player's
        // call, before any state change that follows the post.
        VKApiMusic audio = vkAudioPlayer.getCurrentAudio();
        boolean isPlay = vkAudioPlayer.isPlaying();
        if (audio == null) {
            return;
        }

        switch (msg.getMsgType()) {
            case PLAYER_CHANGE_PLAY_PAUSE:
                // The flag comes from the message because isPlaying may still hold the old state:
                // pause() posts false before it sets PAUSE.
                startForegroundNotification(audio, (boolean)msg.getData());
                break;
            case NOTIFICATION_UPDATE_THEME:
            case PLAYER_CHANGE_AUDIO:
            case DOWNLOAD_LOAD_END:
                startForegroundNotification(audio, isPlay);
                // After a track or theme change, calls the cover overload with null, before any
                // NOTIFICATION_UPDATE_COVER event supplies a new bitmap.
                startForegroundNotification(null);
                mediaButtonManager.update(audio);
                break;
            case NOTIFICATION_UPDATE_COVER:
                Bitmap cover = (Bitmap) msg.getData();
                startForegroundNotification(cover);
                break;
        }
    }
}
