/*
 * Shows the currently playing audio in a side panel with a progress bar, and keeps it in step with
 * the player through EventBus messages. Once its views are injected, it builds an audio-row holder
 * over the embedded row and fills it from the player's current state. While attached to a window,
 * it handles bus messages that hide it, refresh the row and play/pause state, or move the played
 * and buffered parts of the bar. The bar's maximum is the track's duration, so played progress
 * uses the same unit, and buffered progress, a percentage, is scaled to it.
 */
package com.lorlavia.vkmusic.custom.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.lorlavia.vkmusic.R;
import com.lorlavia.vkmusic.api.models.VKApiMusic;
import com.lorlavia.vkmusic.player.VKAudioPlayer;
import com.lorlavia.vkmusic.rules.BusMessage;
import com.lorlavia.vkmusic.rules.BusMessageType;
import com.lorlavia.vkmusic.ui.adapters.audios.AudiosHolder;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@EViewGroup(R.layout.view_player_side_menu)
public class JPlayerInfoMenu extends FrameLayout {
    private AudiosHolder audiosHolder;

    @ViewById(R.id.pbProgressMusic_VPSM)
    protected ProgressBar musicProgress;
    @ViewById(R.id.flContainerItemAudio_VIA)
    protected View itemAudioView;

    public JPlayerInfoMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Runs once the views are bound. The synthetic play/pause message carries the player's current
     * playing flag, so the row matches the player even before any bus event arrives.
     */
    @AfterViews
    protected void injectHolder() {
        // The holder is built on the audio row itself, the container that holds its views.
        audiosHolder = new AudiosHolder(itemAudioView, null);
        updateInfo(VKAudioPlayer.getInstance().getCurrentAudio(), new BusMessage<>(VKAudioPlayer.getInstance().isPlaying(), BusMessageType.PLAYER_CHANGE_PLAY_PAUSE));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The guard stops a second attach from registering twice, which EventBus rejects with an
        // exception. The detach step mirrors it.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void listenMessage(BusMessage busMessage) {
        switch (busMessage.getMsgType()) {
            case PLAYER_DESTROY:
                setVisibility(GONE);
                break;
            // A new track resets both bars, then falls through with no break into the play/pause
            // case, so the row is refreshed for the new audio.
            case PLAYER_CHANGE_AUDIO:
                musicProgress.setSecondaryProgress(0);
                musicProgress.setProgress(0);
            case PLAYER_CHANGE_PLAY_PAUSE:
                updateInfo(VKAudioPlayer.getInstance().getCurrentAudio(), busMessage);
                break;
            case PLAYER_CHANGE_AUDIO_PROGRESS:
                musicProgress.setProgress((int) busMessage.getData());
                break;
            case PLAYER_CHANGE_AUDIO_BUFFER_PROGRESS:
                // The buffer value is a percentage scaled to the bar's max: 50 with a max of 240
                // gives 120.
                final int data = (int) ((int) busMessage.getData() / 100f * musicProgress.getMax());
                musicProgress.setSecondaryProgress(data);
                break;
            default:
                break;
        }
    }

    private void updateInfo(VKApiMusic playingMusic, BusMessage<Boolean> bMessage) {
        // With no current audio nothing changes, so the panel keeps whatever visibility it had.
        if (playingMusic != null) {
            setVisibility(VISIBLE);
            musicProgress.setMax(playingMusic.duration);
            audiosHolder.updateContent(VKAudioPlayer.getInstance().getCurrentAudio(), null, false);
            audiosHolder.changePlayPause(bMessage);
        }
    }

    /**
     * Relies on audiosHolder, which exists only after the views are injected.
     */
    public void setWithOpenTurntableFromInfo(boolean withOpenTurntableFromInfo) {
        audiosHolder.setIsOpenableTurntable(withOpenTurntableFromInfo);
    }
}
