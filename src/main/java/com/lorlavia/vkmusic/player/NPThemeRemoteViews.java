/*
 * RemoteViews for one player notification layout, themed and wired to click broadcasts as soon as
 * it is built. NotificationPlayer keeps a small instance with withCache false and a big instance
 * with withCache true, and calls the update methods to change text, play state, cache badge and
 * cover. updateTheme can be called again to reapply colours after a theme change.
 */
package com.lorlavia.vkmusic.player;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.RemoteViews;

import com.lorlavia.vkmusic.R;
import com.lorlavia.vkmusic.utils.ThemeResolver;

import static com.lorlavia.vkmusic.rules.theme.JColorType.BACKGROUND;
import static com.lorlavia.vkmusic.rules.theme.JColorType.NEON;
import static com.lorlavia.vkmusic.rules.theme.JColorType.TEXT;

/**
 * Special abstraction of {@link android.widget.RemoteViews} for init it by {@link com.lorlavia.vkmusic.player.NotificationPlayer}
 */
public final class NPThemeRemoteViews extends RemoteViews {

    private final Context context;
    /**
     * When true, the layout is expected to contain the cache badge and cover views, which only
     * this variant tints and resets.
     */
    private final boolean withCache;

    public NPThemeRemoteViews(Context context, int layoutId, boolean withCache) {
        super(context.getPackageName(), layoutId);
        this.context = context;
        this.withCache = withCache;
        // notification built with colors
        updateTheme();
        setListeners();
    }

    public void updateTheme() {
        ThemeResolver.Remote.tintText(this, R.id.tvArtist_VN, ThemeResolver.readThemeColor(context, TEXT));
        ThemeResolver.Remote.tintText(this, R.id.tvSong_VN, ThemeResolver.readThemeColor(context, TEXT));
        ThemeResolver.Remote.tintBackground(this, R.id.layoutRootNotify_VN, ThemeResolver.readThemeColor(context, BACKGROUND));

        if (withCache) {
            ThemeResolver.Remote.tintDrawable(this, R.id.ivCachedBG_VN, ThemeResolver.readThemeColor(context, BACKGROUND));
            ThemeResolver.Remote.tintDrawable(this, R.id.ivCachedFG_VN, ThemeResolver.readThemeColor(context, NEON));
            ThemeResolver.Remote.tintDrawable(this, R.id.ivCoverAudioFG_VN, ThemeResolver.readThemeColor(context, BACKGROUND));
            // Resets the cover to the default tinted image, so a theme refresh drops any bitmap
            // cover set earlier.
            updateCover(null);
        }

        ThemeResolver.Remote.tintDrawable(this, R.id.ivUpperLine_VN, ThemeResolver.readThemeColor(context, NEON));
        ThemeResolver.Remote.tintDrawable(this, R.id.ivDownLine_VN, ThemeResolver.readThemeColor(context, NEON));

        ThemeResolver.Remote.tintDrawable(this, R.id.ivPrevAudio_VN, ThemeResolver.readThemeColor(context, TEXT));
        ThemeResolver.Remote.tintDrawable(this, R.id.ivNextAudio_VN, ThemeResolver.readThemeColor(context, TEXT));
        ThemeResolver.Remote.tintDrawable(this, R.id.ivClose_VN, ThemeResolver.readThemeColor(context, NEON));
    }

    public void updateTextInfo(String artist, String song) {
        setTextViewText(R.id.tvArtist_VN, artist);
        setTextViewText(R.id.tvSong_VN, song);
    }

    public void updateIsPlaying(boolean isPlaying) {
        // The playing state shows a neon pause icon, and the paused state shows a text-coloured
        // play icon.
        ThemeResolver.Remote.tintDrawable(this, R.id.ppvPlayPause_VN, ThemeResolver.readThemeColor(context, isPlaying ? NEON : TEXT));
        setImageViewResource(R.id.ppvPlayPause_VN, isPlaying ? R.drawable.ic_notify_pause_audio : R.drawable.ic_notify_play_audio);
    }

    public void updateVisibleIsCached(boolean isVisible) {
        // GONE also removes the badge's space from the layout.
        setViewVisibility(R.id.flCached_VN, isVisible ? View.VISIBLE : View.GONE);
    }

    public void updateCover(Bitmap cover) {
        if (cover != null) {
            // Removes the tint so the bitmap keeps its own colours; the null branch tints the
            // default image neon instead.
            ThemeResolver.Remote.unTintDrawable(this, R.id.ivCoverAudio_VN);
            setImageViewBitmap(R.id.ivCoverAudio_VN, cover);
        } else {
            ThemeResolver.Remote.tintDrawable(this, R.id.ivCoverAudio_VN, ThemeResolver.readThemeColor(context, NEON));
            setImageViewResource(R.id.ivCoverAudio_VN, R.drawable.ic_default_notification_cover);
        }
    }

    public void setListeners() {
        try {
            // Each button broadcasts one of NotificationPlayer's action strings, and a receiver
            // elsewhere turns the broadcast into a player command.
            setOnClickPendingIntent(R.id.ivClose_VN, getPendingIntentWithAction(NotificationPlayer.PLAYER_NOTIFY_CLOSE));
            setOnClickPendingIntent(R.id.ivNextAudio_VN, getPendingIntentWithAction(NotificationPlayer.PLAYER_NOTIFY_NEXT));
            setOnClickPendingIntent(R.id.ivPrevAudio_VN, getPendingIntentWithAction(NotificationPlayer.PLAYER_NOTIFY_PREVIOUS));
            setOnClickPendingIntent(R.id.ppvPlayPause_VN, getPendingIntentWithAction(NotificationPlayer.PLAYER_NOTIFY_PLAY_PAUSE));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private PendingIntent getPendingIntentWithAction(final String action) {
        // All four intents share request code 0 but differ in action, so each yields its own
        // PendingIntent; FLAG_UPDATE_CURRENT replaces extras on any matching intent that already
        // exists.
        return PendingIntent.getBroadcast(context, 0, new Intent(action),
                PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
