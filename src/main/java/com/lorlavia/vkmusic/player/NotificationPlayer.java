/*
 * Holds the app-wide player notification: one builder and two themed remote views, created once
 * and then kept up to date. Callers push a track and play state with fillRemoteViews, set the big
 * view's cover with fillRemoteViewCover, and then build the final ongoing notification with
 * getFilledNotification. refreshRemoteViews reapplies theme colours to both views, and the
 * notification buttons send the action strings declared here.
 */
package com.lorlavia.vkmusic.player;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.NotificationCompat;

import com.lorlavia.vkmusic.MainActivity_;
import com.lorlavia.vkmusic.R;
import com.lorlavia.vkmusic.api.models.VKApiMusic;
import com.lorlavia.vkmusic.rules.theme.JColorType;
import com.lorlavia.vkmusic.ui.TurntableFragment_;
import com.lorlavia.vkmusic.utils.FragmentSerializerHelper;
import com.lorlavia.vkmusic.utils.ThemeResolver;

import org.androidannotations.annotations.EBean;

@EBean(scope = EBean.Scope.Singleton)
public class NotificationPlayer {

    /**
     * Actions
     */
    public static final String PLAYER_NOTIFY_CLOSE = "com.lorlavia.vkmusic.close",
            PLAYER_NOTIFY_PREVIOUS = "com.lorlavia.vkmusic.previous",
            PLAYER_NOTIFY_PLAY_PAUSE = "com.lorlavia.vkmusic.pp",
            PLAYER_NOTIFY_NEXT = "com.lorlavia.vkmusic.next";

    /**
     * Id of the player notification
     */
    public static final int PLAYER_NOTIFY_ID = 92990;

    /**
     * Base builder and remote views of the player notification
     */
    private final NotificationCompat.Builder defaultNotifyBuilder;
    /**
     * The small view has no cache badge or cover; the big view has both.
     */
    private final NPThemeRemoteViews smallRemoteView, bigRemoteView;

    /**
     * Root context
     */
    private final Context context;

    public NotificationPlayer(Context context) {
        this.context = context;
        // The content intent is built once here, so the fragment arguments it carries stay fixed
        // for the life of this object.
        defaultNotifyBuilder = prepareNotificationBuilder();
        smallRemoteView = new NPThemeRemoteViews(context, R.layout.view_notification_small, false);
        bigRemoteView = new NPThemeRemoteViews(context, R.layout.view_notification_big, true);
    }

    /**
     * change color filters to remote views
     */
    public void refreshRemoteViews() {
        smallRemoteView.updateTheme();
        bigRemoteView.updateTheme();
    }

    public Notification getFilledNotification() {
        Notification result = defaultNotifyBuilder.build();
        result.contentView = smallRemoteView;
        result.bigContentView = bigRemoteView;
        // Marks the notification as ongoing, matching setOngoing on the builder.
        result.flags |= Notification.FLAG_ONGOING_EVENT;
        return result;
    }

    public void fillRemoteViews(boolean isPlay, VKApiMusic audio) {
        // A null track leaves the builder and both views unchanged.
        if (audio != null) {
            defaultNotifyBuilder.setTicker(audio.toString());

            smallRemoteView.updateTextInfo(audio.artist, audio.title);
            smallRemoteView.updateIsPlaying(isPlay);

            bigRemoteView.updateTextInfo(audio.artist, audio.title);
            bigRemoteView.updateIsPlaying(isPlay);
            // Only the big view has the cache badge.
            bigRemoteView.updateVisibleIsCached(audio.isHaveCache());
        }
    }

    public void fillRemoteViewCover(Bitmap bitmap) {
        bigRemoteView.updateCover(bitmap);
    }

    private NotificationCompat.Builder prepareNotificationBuilder() {
        final NotificationCompat.Builder result = new NotificationCompat.Builder(context);

        // Tapping the notification opens MainActivity with the turntable fragment; NEW_TASK
        // together with CLEAR_TASK replaces any existing task.
        final PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, getTurntableFragmentIntent(), 0);
        result.setContentIntent(pendingIntent);
        result.setColor(ThemeResolver.readThemeColor(context, JColorType.NEON));
        result.setSmallIcon(R.drawable.ic_small_launcher_ticket);
        result.setContentTitle(context.getString(R.string.app_code_name));
        result.setContentText(context.getString(R.string.app_dev));
        result.setOngoing(true);
        return result;
    }

    private Intent getTurntableFragmentIntent() {
        final FragmentSerializerHelper fragmentSerializerHelper = FragmentSerializerHelper.instance();
        // The serializer singleton is given the turntable fragment and its arguments, and is then
        // passed inside the intent.
        fragmentSerializerHelper.setSendedFragment(FragmentSerializerHelper.FragmentType.TURNTABLE, TurntableFragment_.builder().args());
        return MainActivity_.intent(context).withBack(false).
                fragmentSerializerHelper(fragmentSerializerHelper).
                flags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK).get();
    }

}
