/*
 * Keeps one process-wide audio player that streams a copied playlist through an Android
 * MediaPlayer and reports its state as events on the default EventBus. A selection call (play with
 * a list, next or prev) sets the current track. play() then either resumes a paused player holding
 * that same track, or builds a fresh MediaPlayer, sets the track URL and prepares it
 * asynchronously; the prepared listener starts playback and the completion listener advances or
 * repeats. initContext must be called first, because preferences and the service start need the
 * context. A 200 ms timer, started by play() and ended by pause() and stop(), posts position and
 * buffer progress through the main handler.
 */
package com.lorlavia.vkmusic.player;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.lorlavia.vkmusic.R;
import com.lorlavia.vkmusic.api.VKApiMethod;
import com.lorlavia.vkmusic.api.VKApiRequestType;
import com.lorlavia.vkmusic.api.models.VKApiMusic;
import com.lorlavia.vkmusic.player.equalizer.ControllerPlayerEffects;
import com.lorlavia.vkmusic.prefs.SMusicParams_;
import com.lorlavia.vkmusic.rules.BusMessage;
import com.lorlavia.vkmusic.rules.BusMessageType;
import com.vk.sdk.api.VKParameters;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

public final class VKAudioPlayer extends VKAudioPlayerUtilites {
    /**
     * Created lazily under the class lock by getInstance; the private constructor leaves every
     * other field at its initializer.
     */
    private static VKAudioPlayer mInstance;

    public synchronized static VKAudioPlayer getInstance() {
        if (mInstance == null) {
            mInstance = new VKAudioPlayer();
        }
        return mInstance;
    }

    private Context mContext;
    /**
     * Guards creating and cancelling mProgressTimer; mInternalTimerSync below only wraps the
     * handler post inside each tick.
     */
    private final Object mProgressTimerSync = new Object();
    private final Object mInternalTimerSync = new Object();
    private Timer mProgressTimer = null;

    private MediaPlayer mPlayer;
    private ArrayList<VKApiMusic> mAudios = new ArrayList<VKApiMusic>();
    private VKApiMusic mCurrentAudio;
    /**
     * Id of the track whose URL was last handed to the MediaPlayer, or -1 when there is none. It
     * is compared with the current audio to decide whether a paused player may be resumed and
     * whether buffer and progress events belong to the selected track.
     */
    private int mNowStreamingAudioId = -1;
    /**
     * Last buffering percentage from the player, reset to 0 when the player is destroyed.
     */
    private int mLastBufferPlayer = 0;
    private final ControllerPlayerEffects mControllerPlayerEffects = new ControllerPlayerEffects();
    /**
     * IDLE also covers a started, playing player, and PAUSE is the only state isPlaying treats as
     * not playing. The field is null until the first player is created.
     */
    private PlayerWorkingState mPlayerState;
    private EventBus mSenderBus = EventBus.getDefault();
    protected SMusicParams_ mMusicParams;

    private VKAudioPlayer() {

    }

    public void initContext(Context appContext) {
        mContext = appContext;
        mMusicParams = new SMusicParams_(mContext);
    }

    /**
     * Play new music list, and set start position
     */
    public void play(VKApiMusic audio, ArrayList<VKApiMusic> audios) {
        // indexOf gives -1 for an audio that is not in audios, and the overload below passes that
        // to get, so audio must be in the list.
        play(audios.indexOf(audio), audios);
    }

    /**
     * Set new music list, and play from position position
     */
    public void play(int position, ArrayList<VKApiMusic> audios) {
        if (audios == null || audios.size() == 0) {
            return;
        }

        // position must be a valid index into audios, or get throws before any state changes.
        VKApiMusic newAudio = audios.get(position);
        if (mCurrentAudio != null) {
            // Picking a different track clears a PAUSE state, so play() prepares the new URL
            // instead of trying to resume.
            if (newAudio.id != mCurrentAudio.id) {
                mPlayerState = PlayerWorkingState.IDLE;
            }
        }
        // ArrayList hash codes derive from the elements in order, so a list with the same contents
        // keeps the held copy. Otherwise the player takes its own copy, and later changes to the
        // caller's list don't reach it.
        if (mAudios.hashCode() != audios.hashCode()) {
            mAudios.clear();
            mAudios.addAll(audios);
        }
        mCurrentAudio = mAudios.get(position);
        play();
    }

    /**
     * Plays or resumes the current audio
     */
    public synchronized void play() {
        VKApiMusic currentAudio = getCurrentAudio();
        if (currentAudio == null) {
            return;
        }

        // Creates the player and starts the service when needed, before the switch reads
        // mPlayerState, which initPlayerIfNeed sets for a new player.
        initPlayerIfNeed();
        startProgressTimer();
        try {
            switch (mPlayerState) {
                case PAUSE:
                    // Resumes only when the paused player holds this same track; a paused player
                    // for another track falls through to a fresh prepare.
                    if (currentAudio.id == mNowStreamingAudioId) {
                        mPlayer.start();
                        mPlayerState = PlayerWorkingState.IDLE;
                        mSenderBus.post(new BusMessage<>(true, BusMessageType.PLAYER_CHANGE_PLAY_PAUSE));
                        break;
                    } // other audio by pause state
                // From IDLE, even with a live player, the track is prepared again from scratch, so
                // play() on a playing track restarts it; the repeat path in nextAutomatically
                // relies on this.
                case IDLE:
                case PREPARING:
                    startPreparing(currentAudio);
                    break;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            // A source that cannot be set or prepared ends playback, as the error listener does;
            // stop() also ends the progress timer.
            stop();
        }
    }

    private void startPreparing(VKApiMusic currentAudio) throws IOException {
        // A newly created MediaPlayer is in the Idle state that setDataSource needs, and the
        // effects are rebuilt for its new audio session id.
        recreatePlayer();
        mSenderBus.post(new BusMessage<>(BusMessageType.PLAYER_CHANGE_AUDIO));
        mSenderBus.post(new BusMessage<>(true, BusMessageType.PLAYER_CHANGE_PLAY_PAUSE));

        mPlayerState = PlayerWorkingState.PREPARING;

        // Set before prepareAsync so that buffering and progress callbacks from this player match
        // the current audio.
        mNowStreamingAudioId = currentAudio.id;
        mPlayer.setDataSource(currentAudio.getMusicUrl());
        // Returns at once; prepareListener starts playback when the stream is ready, and
        // errorListener handles failures.
        mPlayer.prepareAsync();

        enableBroadcastAudioIfNeed();
    }

    public boolean isPlaying() {
        // Also true while preparing, since only PAUSE counts as stopped; after stop() the player
        // is null, so this is false.
        return mPlayer != null && getCurrentAudio() != null && !mPlayerState.equals(PlayerWorkingState.PAUSE);
    }

    public boolean isPlayingThis(VKApiMusic audio) {
        boolean isThis = getCurrentAudio() != null && getCurrentAudio().equals(audio);
        if (isThis) {
            return isPlaying();
        }
        return false;
    }

    public boolean isThis(VKApiMusic audio) {
        return getCurrentAudio() != null && getCurrentAudio().equals(audio);
    }

    /**
     * Pause music
     */
    public synchronized void pause() {
        // The play/pause event is posted before the state changes, so VKAudioService takes the
        // flag from the message rather than from isPlaying.
        if (isPlaying()) {
            mSenderBus.post(new BusMessage<>(false, BusMessageType.PLAYER_CHANGE_PLAY_PAUSE));
            mPlayer.pause();
            mPlayerState = PlayerWorkingState.PAUSE;
        }
        // The timer is stopped even when nothing was playing.
        stopProgressTimer();
    }

    /**
     * Stop music and destroy player
     */
    public synchronized void stop() {
        if (mPlayer != null) {
            mPlayer.stop();
        }
        mPlayerState = PlayerWorkingState.IDLE;
        destroyPlayer();
        stopProgressTimer();

        // After the player is released, listeners get a stopped state and a zeroed position and
        // buffer.
        mSenderBus.post(new BusMessage<>(false, BusMessageType.PLAYER_CHANGE_PLAY_PAUSE));
        mSenderBus.post(new BusMessage<>(0, BusMessageType.PLAYER_CHANGE_AUDIO_PROGRESS));
        mSenderBus.post(new BusMessage<>(0, BusMessageType.PLAYER_CHANGE_AUDIO_BUFFER_PROGRESS));
    }

    /**
     * Clear all resources of music
     */
    public void removeAllAudios() {
        // Does not touch the MediaPlayer. With the list empty, getCurrentAudio returns null, so
        // play(), next() and prev() do nothing until a new list is set.
        mAudios.clear();
        mCurrentAudio = null;
        mNowStreamingAudioId = -1;
    }

    private void nextAutomatically() {
        // Repeat replays the current track, because play() prepares it again from IDLE; otherwise
        // playback moves on, and at the end of the list next() keeps the last track.
        if (mMusicParams.isRepeat().get()) {
            play();
        } else {
            next();
        }
    }

    /**
     * set next audio
     */
    public synchronized void next() {
        if (mAudios.size() == 0) {
            return;
        }

        // -1 if the current audio is absent, which the sequential branch turns into index 0.
        int nextAudioPosition = mAudios.indexOf(getCurrentAudio());
        if (mMusicParams.isShuffle().get()) {
            nextAudioPosition = getRandomAnotherPosition(mAudios.size());
        } else {
            // Clamped, not wrapped: with 5 tracks at index 4, min(5, 4) keeps index 4, so the last
            // track is selected again.
            nextAudioPosition = Math.min(nextAudioPosition + 1, mAudios.size() - 1);
        }
        mCurrentAudio = mAudios.get(nextAudioPosition);

        // A playing player switches to the new track at once; a paused or stopped one only
        // announces the new selection, and the next play() prepares it.
        if (isPlaying()) {
            play();
        } else {
            mSenderBus.post(new BusMessage<>(BusMessageType.PLAYER_CHANGE_AUDIO));
        }
    }

    /**
     * set previous audio
     */
    public synchronized void prev() {
        if (mAudios.size() == 0) {
            return;
        }

        int prevAudioPosition = mAudios.indexOf(getCurrentAudio());
        if (mMusicParams.isShuffle().get()) {
            prevAudioPosition = getRandomAnotherPosition(mAudios.size());
        } else {
            // Clamped at 0: from index 0, max(-1, 0) stays on the first track; an absent current
            // audio gives max(-2, 0) = 0.
            prevAudioPosition = Math.max(prevAudioPosition - 1, 0);
        }
        mCurrentAudio = mAudios.get(prevAudioPosition);

        if (isPlaying()) {
            play();
        } else {
            mSenderBus.post(new BusMessage<>(BusMessageType.PLAYER_CHANGE_AUDIO));
        }
    }

    private int getRandomAnotherPosition(int maxSize) {
        int currentAudioPosition = mAudios.indexOf(getCurrentAudio());
        Random random = new Random();
        int newPosition = currentAudioPosition;
        // Draws until the index differs from the current one. With one track it returns that
        // track. If the current audio is not in the list, its index -1 never matches, so the first
        // draw is kept. For example, with size 3 at index 1, draws of 1 are rejected and 0 or 2 is
        // accepted.
        if (maxSize != 1) {
            while (newPosition == currentAudioPosition) {
                newPosition = random.nextInt(maxSize);
            }
        }
        return newPosition;
    }

    public void seekTo(int progress) {
        if (mPlayer == null) {
            return;
        }
        // progress is in seconds and MediaPlayer.seekTo takes milliseconds, so 90 becomes 90000.
        mPlayer.seekTo(progress * 1000);
    }

    public int getLastBuffer() {
        return mLastBufferPlayer;
    }

    private void initPlayerIfNeed() {
        // Starts the service on every call, even when a player already exists.
        VKAudioService_.intent(mContext).start();

        if (mPlayer != null) {
            return;
        }
        mPlayer = new MediaPlayer();

        mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mPlayer.setLooping(false);
        mPlayer.setOnCompletionListener(completionListener);
        mPlayer.setOnPreparedListener(prepareListener);
        mPlayer.setOnErrorListener(errorListener);
        mPlayer.setOnSeekCompleteListener(seekCompleteListener);
        mPlayer.setOnBufferingUpdateListener(bufferingUpdateListener);
        // Set only for a new player, so a reused player keeps its state.
        mPlayerState = PlayerWorkingState.IDLE;

        // Effects attach to this player's audio session id, which changes with each new
        // MediaPlayer.
        mControllerPlayerEffects.visualizerAutoEnableIfNeed(getAudioSessionId());
        if (mMusicParams.useEqualizer().get()) {
            enableAllEffectsIfNeed();
        }
    }

    public void setBandLevelForEqualizer(int bandId, int level) {
        try {
            // Band id and level are narrowed to short; any exception is only printed.
            mControllerPlayerEffects.getEqualizer().setBandLevel((short) bandId, (short) level);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ControllerPlayerEffects getEffectsController() {
        return mControllerPlayerEffects;
    }

    /**
     * Auto Enable all music effects (equalizer, bass, reverb, virtualizer)
     */
    public boolean enableAllEffectsIfNeed() {
        if (mPlayer == null) {
            return false;
        }
        // Reverb, bass boost and virtualizer are added only when the equalizer was enabled, the
        // last two also depending on their preferences; the return value reports the equalizer
        // alone.
        boolean isEnabledEqualizer = mControllerPlayerEffects.enableEqualizer(getAudioSessionId(), mContext.getApplicationContext());
        if (isEnabledEqualizer) {
            mControllerPlayerEffects.enablePresetReverb(getAudioSessionId(), mContext.getApplicationContext());
            if (mMusicParams.bassBoost().get()) {
                mControllerPlayerEffects.enableBassBoost(getAudioSessionId(), mContext.getApplicationContext());
            }
            if (mMusicParams.virtualizer().get()) {
                mControllerPlayerEffects.enableVirtualizer(getAudioSessionId(), mContext.getApplicationContext());
            }
        }
        return isEnabledEqualizer;
    }

    protected void enableBroadcastAudioIfNeed() {
        VKApiMusic audio = getCurrentAudio();
        if (audio == null || !audio.isFromVKAudio() || !mMusicParams.isBroadcasting().get()) {
            return;
        }
        // The audio parameter joins owner and track ids, so owner 10 and id 20 give "10_20"; with
        // a null listener the response is not handled here.
        new VKApiMethod<Integer[]>()
                .vkRequestType(VKApiRequestType.AUDIO_SET_BROADCAST)
                .vkParameters(VKParameters.from("audio", audio.owner_id + "_" + audio.id))
                .responseTypeToken(new TypeToken<Integer[]>() {
                })
                .listener(null)
                .execute(mContext);
    }

    public int getAudioSessionId() {
        // 0 when no player exists.
        return mPlayer != null ? mPlayer.getAudioSessionId() : 0;
    }

    private void recreatePlayer() {
        destroyPlayer();
        initPlayerIfNeed();
    }

    private void destroyPlayer() {
        // Resetting the buffer and streaming id keeps stale values from matching a later track. If
        // stop or release throws, the reference is still dropped, but without those resets or the
        // PLAYER_DESTROY event.
        if (mPlayer != null) {
            try {
                mPlayer.stop();
                mPlayer.release();
                mPlayer = null;
                mLastBufferPlayer = 0;
                mNowStreamingAudioId = -1;
                mSenderBus.post(new BusMessage<>(BusMessageType.PLAYER_DESTROY));
            } catch (Exception e) {
                e.printStackTrace();
                mPlayer = null;
            }
        }
        // Effects are torn down whether or not a player existed.
        mControllerPlayerEffects.destroyAll();
        mControllerPlayerEffects.destroyVisualizer();
    }

    public VKApiMusic getCurrentAudio() {
        // Null for an empty list, even if a selection is still stored.
        return mAudios.size() > 0 && mCurrentAudio != null ? mCurrentAudio : null;
    }

    public ArrayList<VKApiMusic> getAllAudios() {
        // Returns the held list itself, not a copy.
        return mAudios;
    }


    private final MediaPlayer.OnCompletionListener completionListener =
            mp -> nextAutomatically();
    private final MediaPlayer.OnPreparedListener prepareListener =
            mp -> {
                // A pause requested while preparing leaves the prepared player unstarted; a later
                // play() for the same track then resumes it through the PAUSE case.
                if (!mPlayerState.equals(PlayerWorkingState.PAUSE)) {
                    mPlayerState = PlayerWorkingState.IDLE;
                    mp.start();
                }
            };

    private final MediaPlayer.OnSeekCompleteListener seekCompleteListener =
            mp -> {

            };
    private final MediaPlayer.OnErrorListener errorListener =
            (mp, what, extra) -> {
                // Only a dead media server gets a toast. Every error stops and releases the
                // player, and returning true marks the error as handled.
                if (what == MediaPlayer.MEDIA_ERROR_SERVER_DIED) {
                    Toast.makeText(mContext, R.string.app_error_audio_load, Toast.LENGTH_SHORT).show();
                }
                stop();
                return true;
            };
    private final MediaPlayer.OnBufferingUpdateListener bufferingUpdateListener =
            (mp, percent) -> {
                VKApiMusic audio = getCurrentAudio();
                // The percentage is stored on every update but posted only for the track being
                // streamed, so a newly selected, unplayed track shows no buffer from the old one.
                mLastBufferPlayer = percent;
                if (audio != null && audio.id == mNowStreamingAudioId) {
                    mSenderBus.post(new BusMessage<>(percent, BusMessageType.PLAYER_CHANGE_AUDIO_BUFFER_PROGRESS));
                }
            };

    private void stopProgressTimer() {
        synchronized (mProgressTimerSync) {
            if (mProgressTimer != null) {
                try {
                    mProgressTimer.cancel();
                    mProgressTimer = null;
                } catch (Exception e) {
                    Log.e("player", e.toString());
                }
            }
        }
    }

    private void startProgressTimer() {
        synchronized (mProgressTimerSync) {
            // Cancels any running timer first so that repeated play() calls leave a single timer;
            // the nested lock is the same monitor, which Java re-enters.
            stopProgressTimer();
            mProgressTimer = new Timer();
            // Ticks run on the Timer's thread every 200 ms with no initial delay, and each tick
            // hands emitProgressPlayer to the main handler, so the events are posted from there.
            mProgressTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    synchronized (mInternalTimerSync) {
                        runOnUIThread(new TimerTask() {
                            @Override
                            public void run() {
                                emitProgressPlayer();
                            }
                        });
                    }
                }
            }, 0, 200);
        }
    }

    public boolean emitProgressPlayerIfNeed() {
        VKApiMusic audio = getCurrentAudio();
        // Only the track being streamed reports progress; the return value tells whether events
        // were posted.
        if (audio != null && audio.id == mNowStreamingAudioId) {
            emitProgressPlayer();
            return true;
        } else {
            return false;
        }
    }

    private void emitProgressPlayer() {
        int seconds = 0;
        // While preparing, 0 is sent instead of a position; otherwise milliseconds are cut to
        // whole seconds, so 125400 ms gives 125.
        if (mPlayer != null && !mPlayerState.equals(PlayerWorkingState.PREPARING)) {
            seconds = mPlayer.getCurrentPosition() / 1000;
        }
        mSenderBus.post(new BusMessage<>(seconds, BusMessageType.PLAYER_CHANGE_AUDIO_PROGRESS));
        mSenderBus.post(new BusMessage<>(mLastBufferPlayer, BusMessageType.PLAYER_CHANGE_AUDIO_BUFFER_PROGRESS));
    }
}
