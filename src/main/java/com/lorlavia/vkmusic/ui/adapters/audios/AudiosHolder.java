/*
 * Binds one audio track into a list row and turns taps into commands for the shared VKAudioPlayer
 * singleton. updateContent fills title, artist, duration and the cache marker, highlights the
 * search term when one is given, and sets the play/pause icon from the player's state. A tap on
 * the row or on the play/pause button starts, resumes or pauses playback, and a row tap also opens
 * the turntable screen unless setIsOpenableTurntable(false) was called. The constructor registers
 * the holder with the default EventBus, and listenPlayPause keeps the icon in step with player
 * changes, but only for holders given a non-null list.
 */
package com.lorlavia.vkmusic.ui.adapters.audios;

import android.support.v4.graphics.ColorUtils;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorlavia.vkmusic.MainActivity;
import com.lorlavia.vkmusic.R;
import com.lorlavia.vkmusic.api.models.VKApiMusic;
import com.lorlavia.vkmusic.custom.playpause.PlayPauseView;
import com.lorlavia.vkmusic.player.VKAudioPlayer;
import com.lorlavia.vkmusic.rules.BusMessage;
import com.lorlavia.vkmusic.rules.BusMessageType;
import com.lorlavia.vkmusic.rules.theme.JColorType;
import com.lorlavia.vkmusic.ui.TurntableFragment_;
import com.lorlavia.vkmusic.ui.adapters.BaseRecyclerHolder;
import com.lorlavia.vkmusic.utils.FragmentSerializerHelper;
import com.lorlavia.vkmusic.utils.TextEditor;
import com.lorlavia.vkmusic.utils.ThemeResolver;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class AudiosHolder extends BaseRecyclerHolder<VKApiMusic> implements View.OnClickListener {

    private PlayPauseView playPauseView;
    private TextView songView, artistView, duration;
    private View isCachedView, containerView;
    private ImageView bgDragging;
    /**
     * Queue handed to the player when this row starts a new track; when null, taps resume the
     * loaded track instead and bus updates are ignored.
     */
    private ArrayList<VKApiMusic> listMusics;
    /**
     * True by default, so a row tap opens the turntable screen; AudiosNotBrowsableAdapter sets it
     * to false.
     */
    private boolean openableTurntable = true;

    private final int markedColor;

    protected VKAudioPlayer vkAudioPlayer = VKAudioPlayer.getInstance();

    public AudiosHolder(View itemView, ArrayList<VKApiMusic> listData) {
        super(itemView);

        this.listMusics = listData;
        // Alpha 80 of 255 makes the neon theme color about 31% opaque for highlighting search
        // matches.
        markedColor = ColorUtils.setAlphaComponent(ThemeResolver.readThemeColor(itemView.getContext(), JColorType.NEON), 80);

        playPauseView = (PlayPauseView) itemView.findViewById(R.id.ppvPlayPause_VIA);
        songView = (TextView) itemView.findViewById(R.id.tvSong_VIA);
        artistView = (TextView) itemView.findViewById(R.id.tvArtist_VIA);
        isCachedView = itemView.findViewById(R.id.ivCached_VIA);
        duration = (TextView) itemView.findViewById(R.id.tvDuration_VIA);
        containerView = itemView.findViewById(R.id.flContainerItemAudio_VIA);
        bgDragging = (ImageView) itemView.findViewById(R.id.ivBackgroundWhenDragging_VIA);

        playPauseView.setOnClickListener(this);
        containerView.setOnClickListener(this);

        // Lets listenPlayPause receive posted BusMessage events; EventBus rejects register on a
        // class with no @Subscribe method.
        EventBus.getDefault().register(this);
    }

    public void updateContent(VKApiMusic data, String searchValue) {
        updateContent(data, searchValue, true);
    }

    /**
     * withPPChange false leaves the play/pause icon as it is.
     */
    public void updateContent(VKApiMusic data, String searchValue, boolean withPPChange) {
        super.updateContent(data);

        if (TextUtils.isEmpty(searchValue)) {
            songView.setText(dataItem.title);
            artistView.setText(dataItem.artist);
        } else {
            songView.setText(TextEditor.getSpannedText(dataItem.title, searchValue, markedColor));
            artistView.setText(TextEditor.getSpannedText(dataItem.artist, searchValue, markedColor));
        }

        duration.setText(TextEditor.parseDuration(dataItem.duration));

        isCachedView.setVisibility(dataItem.isHaveCache() ? View.VISIBLE : View.GONE);

        if (withPPChange) {
            // The argument is true when the player is not playing this item, the same convention
            // changePlayPause uses.
            playPauseView.toggleWithoutAnimation(!vkAudioPlayer.isPlayingThis(dataItem));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.flContainerItemAudio_VIA:
                // When this item is already playing, a row tap pauses it only if the turntable
                // will not open; otherwise playback goes on and the screen opens.
                if (vkAudioPlayer.isPlayingThis(dataItem)) {
                    if (!openableTurntable) {
                        playPauseView.toggle();
                        vkAudioPlayer.pause();
                    }
                } else {
                    // Not loaded or new Audio
                    if (listMusics != null) {
                        playPauseView.toggle();
                        vkAudioPlayer.play(dataItem, listMusics);
                    } else {
                        // Play loaded
                        if (vkAudioPlayer.isThis(dataItem)) {
                            playPauseView.toggle();
                            vkAudioPlayer.play();
                        }
                    }
                }
                // Runs after the playback branch, so the turntable opens whether playback started,
                // resumed or was left playing.
                if (openableTurntable) {
                    FragmentSerializerHelper fragmentSerializerHelper = FragmentSerializerHelper.instance();
                    fragmentSerializerHelper.setSendedFragment(FragmentSerializerHelper.FragmentType.TURNTABLE,
                            TurntableFragment_.builder().args()
                    );
                    MainActivity.openNewPreparedContent(v.getContext(), fragmentSerializerHelper, false);
                }
                break;
            case R.id.ppvPlayPause_VIA:
                // The icon toggles first, on every button tap, whichever branch follows.
                playPauseView.toggle();
                if (vkAudioPlayer.isPlayingThis(dataItem)) {
                    vkAudioPlayer.pause();
                } else {
                    // Not loaded or new Audio
                    if (listMusics != null) {
                        vkAudioPlayer.play(dataItem, listMusics);
                    } else {
                        // Play loaded
                        vkAudioPlayer.play();
                    }
                }
                break;
        }
    }

    @Subscribe
    public void listenPlayPause(BusMessage<Boolean> playNow) {
        // Rows without a queue do not follow bus updates.
        if (listMusics != null) {
            changePlayPause(playNow);
        }
    }

    public void changePlayPause(BusMessage<Boolean> playNow) {
        // Other message types are ignored. For this type, the data is read as a boolean.
        if (playNow.getMsgType().equals(BusMessageType.PLAYER_CHANGE_PLAY_PAUSE)) {
            boolean isThisAudio = vkAudioPlayer.isThis(dataItem);
            boolean isPlay = playNow.getData();
            if (isThisAudio) {
                if (isPlay) {
                    // While the icon animates, it is reset only if isPlay() is true; when not
                    // animating it is reset every time.
                    boolean isManualSetPause = !playPauseView.isAnimating() || playPauseView.isPlay();
                    if (isManualSetPause) playPauseView.toggleWithoutAnimation(false);
                } else {
                    // Mirror of the case above: while animating, the reset happens only if
                    // isPlay() is false.
                    boolean isManualSetPause = !playPauseView.isAnimating() || !playPauseView.isPlay();
                    if (isManualSetPause) playPauseView.toggleWithoutAnimation(true);
                }
            } else {
                // Another row still showing the play state toggles back with animation, unless it
                // is already animating; starting track B thus flips track A's icon.
                if (!playPauseView.isAnimating() && playPauseView.isPlay()) {
                    playPauseView.toggle();
                }
            }
        }
    }

    /**
     * bgDragging may be absent from the layout, since findViewById returns null for a missing id.
     */
    public void setDraggingState(boolean isDragging) {
        if (bgDragging != null) {
            bgDragging.setVisibility(isDragging ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Read on each row tap, so it takes effect from the next tap.
     */
    public void setIsOpenableTurntable(boolean openable) {
        this.openableTurntable = openable;
    }
}
