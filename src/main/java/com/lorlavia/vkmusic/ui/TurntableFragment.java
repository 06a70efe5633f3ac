/*
 * Drives the now-playing screen for the track held by the shared player: it shows title, artist,
 * genre, elapsed and remaining time, and buffer and seek progress, and it forwards play, skip,
 * seek and preference toggles to the player. The displayed track lives in the audio field.
 * updateAudio rebuilds every track-dependent view from it and is rerun after each add, remove,
 * restore or edit response and on each track-change event. Player progress, buffering, play state,
 * equalizer and download events arrive over EventBus between onAttach and onDetach. A Spotify
 * artist lookup fills the covers list, and a chained animation cycles through that list as a
 * slideshow. A circular reveal opens and closes the lyrics panel from the lyrics button.
 */
package com.lorlavia.vkmusic.ui;

import android.animation.Animator;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.lorlavia.vkmusic.MainDialog_;
import com.lorlavia.vkmusic.R;
import com.lorlavia.vkmusic.api.IRequestListener;
import com.lorlavia.vkmusic.api.VKApiMethod;
import com.lorlavia.vkmusic.api.VKApiRequestType;
import com.lorlavia.vkmusic.api.external.CoverClient;
import com.lorlavia.vkmusic.api.external.ExternalApiClient;
import com.lorlavia.vkmusic.api.models.VKApiMusic;
import com.lorlavia.vkmusic.api.models.spotify.SpotifyNode;
import com.lorlavia.vkmusic.api.models.spotify.SpotifyResponse;
import com.lorlavia.vkmusic.api.statics.Genres;
import com.lorlavia.vkmusic.custom.playpause.PlayPauseView;
import com.lorlavia.vkmusic.custom.views.JLyricsView;
import com.lorlavia.vkmusic.custom.views.JPercentDownloadView;
import com.lorlavia.vkmusic.custom.views.JProgressImageView;
import com.lorlavia.vkmusic.custom.views.JProgressMusic;
import com.lorlavia.vkmusic.player.VKAudioPlayer;
import com.lorlavia.vkmusic.player.download_service.DownloadAudioManager;
import com.lorlavia.vkmusic.player.download_service.DownloadLoadEndInfo;
import com.lorlavia.vkmusic.player.download_service.DownloadProgressInfo;
import com.lorlavia.vkmusic.player.download_service.DownloadService;
import com.lorlavia.vkmusic.prefs.SMusicParams_;
import com.lorlavia.vkmusic.prefs.SUserManager_;
import com.lorlavia.vkmusic.rules.BaseFragment;
import com.lorlavia.vkmusic.rules.BusMessage;
import com.lorlavia.vkmusic.rules.BusMessageType;
import com.lorlavia.vkmusic.rules.theme.JColorType;
import com.lorlavia.vkmusic.rules.theme.views.JImageView;
import com.lorlavia.vkmusic.ui.dialogs.ConfirmationDialog_;
import com.lorlavia.vkmusic.ui.dialogs.EditAudioDialog_;
import com.lorlavia.vkmusic.utils.AdsManager;
import com.lorlavia.vkmusic.utils.FragmentSerializerHelper;
import com.lorlavia.vkmusic.utils.Intents;
import com.lorlavia.vkmusic.utils.OwnerUserManager;
import com.lorlavia.vkmusic.utils.TextEditor;
import com.lorlavia.vkmusic.utils.ThemeResolver;
import com.squareup.picasso.Picasso;
import com.vk.sdk.api.VKError;
import com.vk.sdk.api.VKParameters;

import io.codetail.animation.ViewAnimationUtils;
import io.codetail.widget.RevealFrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@EFragment
public class TurntableFragment extends BaseFragment implements JProgressMusic.IMoveControlInterface,
        JLyricsView.ICloseLyrics {
    /**
     * Sentinel for "no cover shown yet". It never equals a real index, so showNextCover(0) always
     * loads the first cover after a reset instead of treating index 0 as already on screen.
     */
    private static final int UNKNOWN_POSITION_COVER = -1;

    @ViewById(R.id.tvGenreLabel_FT)
    protected TextView labelGenre;
    @ViewById(R.id.ivArtistCapture_FT)
    protected ImageView artistCaptureView;
    @ViewById(R.id.pibProgressForeground_FT)
    protected JProgressImageView progressForeground;
    @ViewById(R.id.tvSong_FT)
    protected TextView songView;
    @ViewById(R.id.tvArtist_FT)
    protected TextView artistView;
    @ViewById(R.id.pmTouchProgress_FT)
    protected JProgressMusic progressMusicTouch;
    @ViewById(R.id.pbProgressMusic_FT)
    protected ProgressBar progressBarLine;
    @ViewById(R.id.tvLeftTime_FT)
    protected TextView leftTimeView;
    @ViewById(R.id.tvRightTime_FT)
    protected TextView rightTimeView;
    @ViewById(R.id.ppvPlayPause_FT)
    protected PlayPauseView playPauseView;
    @ViewById(R.id.pdvProgressView_FT)
    protected JPercentDownloadView percentDownloadView;

    @ViewById(R.id.ivShuffle_FT)
    protected JImageView shuffleView;
    @ViewById(R.id.ivRepeat_FT)
    protected JImageView repeatView;
    @ViewById(R.id.ivEqualizerAudio_FT)
    protected JImageView equalizerView;
    @ViewById(R.id.ivBroadcastAudio_FT)
    protected JImageView broadcastAudioView;

    @ViewById(R.id.ivAddAudio_FT)
    protected JImageView addAudioView;
    @ViewById(R.id.ivEditAudio_FT)
    protected ImageView editAudioView;
    @ViewById(R.id.tvOverTime_FT)
    protected TextView overTimeView;
    @ViewById(R.id.ivSpotify_FT)
    protected ImageView spotifyView;
    @ViewById(R.id.ivLyrics_FT)
    protected JImageView lyricsButtonView;
    @ViewById(R.id.lvLyricsLayout_FT)
    protected JLyricsView lyricsLayoutView;
    @ViewById(R.id.ivRelationAudios_FT)
    protected ImageView relationAudioView;
    @ViewById(R.id.ivNowPlayingAudio_FT)
    protected ImageView nowPlayingAudioView;

    @Bean
    protected OwnerUserManager ownerUserManager;
    @Bean
    protected AdsManager adsManager;
    @Pref
    protected SMusicParams_ musicParamsPrefs;
    @Pref
    protected SUserManager_ userManagerPrefs;

    /**
     * Shared player singleton. Playback commands and the current-track lookup both go through it.
     */
    protected VKAudioPlayer vkAudioPlayer = VKAudioPlayer.getInstance();
    /**
     * Track the screen is showing. readAudio and the PLAYER_CHANGE_AUDIO event replace it, and the
     * add, remove and restore listeners change its ids and removed flag in place before calling
     * updateAudio.
     */
    protected VKApiMusic audio;

    /**
     * Artists with images from the last cover lookup. loadCoversCallback fills it, updateAudio and
     * a failed lookup empty it, and the slideshow indexes into it through currentCoverPos.
     */
    private List<SpotifyNode> covers = new ArrayList<>();
    private int currentCoverPos = UNKNOWN_POSITION_COVER;
    /**
     * Set false while the finger is on the seek control, so player progress events keep moving the
     * bar but do not yank the foreground the user is dragging.
     */
    private boolean canUpdateProgress = true;
    /**
     * Cover request still in flight, kept so a later track can cancel it before a late answer for
     * the old artist lands.
     */
    private Call<SpotifyResponse> callCoversClient;

    /**
     * Response to AUDIO_ADD, whose result is the id of the new copy. The displayed track is
     * rewritten as that copy, owned by the logged-in user and not removed, so updateAudio then
     * shows the edit button and the remove icon.
     */
    private final IRequestListener<Integer> addAudioListener = new IRequestListener<Integer>() {
        @Override
        public void onSuccess(Integer newAudioId) {
            audio.setId(newAudioId);
            audio.setOwnerId(ownerUserManager.getOwner().id);
            audio.setRemoved(false);
            updateAudio();
            Toast.makeText(getContext(), R.string.app_success_audio_add, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onFailure(VKError error) {
            Toast.makeText(getContext(), R.string.app_error_audio_add, Toast.LENGTH_SHORT).show();
        }

        @Override
        public boolean isCanResponseRead() {
            // The response is only handed over while the activity is not finishing and the
            // fragment is attached. The other request listeners use the same check, which keeps
            // view and Toast calls off a dead screen.
            return !mainActivity.isFinishing() && isAdded() && !isDetached();
        }
    };
    /**
     * Response to AUDIO_DELETE. After audio.restoreIds(), a track that still belongs to the owner
     * is flagged removed, so the add button offers AUDIO_RESTORE next. Any other track is flagged
     * not removed, so the button offers AUDIO_ADD.
     */
    private final IRequestListener<Boolean> removeAudioListener = new IRequestListener<Boolean>() {
        @Override
        public void onSuccess(Boolean response) {
            audio.restoreIds();
            if (audio.owner_id == ownerUserManager.getOwner().id) {
                audio.setRemoved(true);
            } else {
                audio.setRemoved(false);
            }
            updateAudio();
            Toast.makeText(getContext(), R.string.app_success_audio_remove, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onFailure(VKError error) {
            Toast.makeText(getContext(), R.string.app_error_audio_remove, Toast.LENGTH_SHORT).show();
        }

        @Override
        public boolean isCanResponseRead() {
            return !mainActivity.isFinishing() && isAdded() && !isDetached();
        }
    };
    /**
     * Response to AUDIO_RESTORE. After restoreIds, the owner and id are taken from the returned
     * track and the removed flag is cleared, which brings the remove icon back.
     */
    private final IRequestListener<VKApiMusic> restoreAudioListener = new IRequestListener<VKApiMusic>() {
        @Override
        public void onSuccess(VKApiMusic vkApiMusic) {
            audio.restoreIds();
            audio.owner_id = vkApiMusic.owner_id;
            audio.id = vkApiMusic.id;
            audio.setRemoved(false);
            updateAudio();
            Toast.makeText(getContext(), R.string.app_success_audio_add, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onFailure(VKError error) {
            Toast.makeText(getContext(), R.string.app_error_audio_add, Toast.LENGTH_SHORT).show();
        }

        @Override
        public boolean isCanResponseRead() {
            return !mainActivity.isFinishing() && isAdded() && !isDetached();
        }
    };
    /**
     * A successful answer replaces the list with the artists that have images, and the position is
     * reset to the sentinel so showNextCover(0) loads the first one. An unsuccessful answer or a
     * null artists block leaves the list empty, and showNextCover then does nothing.
     */
    private final Callback<SpotifyResponse> loadCoversCallback = new Callback<SpotifyResponse>() {
        @Override
        public void onResponse(Call<SpotifyResponse> call, Response<SpotifyResponse> response) {
            covers.clear();
            if (response.isSuccessful() && response.body().artists != null) {
                covers.addAll(response.body().artists.getItemsWithImage());
            }
            currentCoverPos = UNKNOWN_POSITION_COVER;
            showNextCover(0);
        }

        @Override
        public void onFailure(Call<SpotifyResponse> call, Throwable t) {
            // Emptying the list on failure makes showNextCover ignore any later call, so no stale
            // cover from an earlier artist is shown.
            covers.clear();
        }
    };
    /**
     * Each time the slideshow animation ends, this moves to the next cover and wraps at the end.
     * With 3 covers, position 2 goes back to 0. With a single cover, 0 maps to 0, which equals the
     * current position, so the animation just replays without reloading the image.
     */
    private final Animation.AnimationListener slideShowAnimationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            Log.d("tag", "Load Cover from animation");
            showNextCover(currentCoverPos + 1 >= covers.size() ? 0 : currentCoverPos + 1);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    };

    /**
     * The landscape layout is used only when the activity is not in mobile portrait and the device
     * is not flagged as a tablet. Phones in landscape get it, while tablets always get the regular
     * layout.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(
                !mainActivity.isMobilePortrait && !getResources().getBoolean(R.bool.is_tablet) ? R.layout.fragment_turntable_land : R.layout.fragment_turntable,
                container, false);
    }

    @Override
    public String screenName() {
        return getString(R.string.app_turntable_caption);
    }

    @AfterInject
    protected void initVideoAds() {
        adsManager.initAdColony(mainActivity);
    }

    @AfterViews
    protected void readAudio() {
        audio = vkAudioPlayer.getCurrentAudio();
        updateAudio();
    }

    /**
     * A null track means nothing is playing. The user gets an error Toast and the host activity is
     * finished instead of the screen being drawn.
     */
    protected void updateAudio() {
        if (audio == null) {
            Toast.makeText(mainActivity, R.string.app_error_audio_not_played, Toast.LENGTH_SHORT).show();
            mainActivity.finish();
        } else {
            // The genre label is shown only when the id maps to a known genre and is hidden
            // otherwise.
            if (Genres.getGenre(audio.genre_id) != null) {
                labelGenre.setText(Genres.getGenre(audio.genre_id));
                labelGenre.setVisibility(View.VISIBLE);
            } else {
                labelGenre.setVisibility(View.GONE);
            }
            songView.setText(audio.title);
            artistView.setText(audio.artist);
            // Selected text views are what marquee scrolling needs to run when the layout asks for
            // it, so long titles and artists can scroll.
            songView.setSelected(true);
            artistView.setSelected(true);
            progressMusicTouch.clearFocus();
            // The bar's maximum is the track duration. Every later progress value, time label and
            // seek fraction is measured against it.
            progressBarLine.setMax(audio.duration);
            progressBarLine.setSecondaryProgress(0);
            // The player is asked to emit its current position. When it reports false, the display
            // is reset to zero for the new track.
            if (!vkAudioPlayer.emitProgressPlayerIfNeed()) {
                updateProgressMusic(0);
            }
            // Stops a cover request still loading for the previous track and clears its image and
            // covers, which ends their slideshow. The Spotify button stays hidden until covers for
            // this artist arrive.
            Picasso.with(getContext()).cancelRequest(artistCaptureView);
            artistCaptureView.setImageResource(0);
            covers.clear();
            spotifyView.setVisibility(View.GONE);

            // Lyrics, edit, broadcast, related tracks and download apply only to VK audio. For
            // other sources the broadcast, related and download controls are hidden.
            if (audio.isFromVKAudio()) {
                // Lyrics are offered only when the track carries a positive lyrics id.
                lyricsButtonView.setVisibility(audio.lyrics_id > 0 ? View.VISIBLE : View.GONE);
                // Editing is offered only for the logged-in owner's own track that has not been
                // removed.
                editAudioView.setVisibility(ownerUserManager.getOwner().id == audio.owner_id && !audio.isRemoved() ? View.VISIBLE : View.GONE);
                broadcastAudioView.setVisibility(View.VISIBLE);
                relationAudioView.setVisibility(View.VISIBLE);
                percentDownloadView.setVisibility(View.VISIBLE);
                // A download already running in the service is shown with its current percent.
                // Otherwise the cache decides whether the control offers remove or download.
                if (DownloadAudioManager.getInstance().isLoadingNow(audio.id)) {
                    percentDownloadView.setState(JPercentDownloadView.StateDownloadView.DOWNLOADING);
                    percentDownloadView.setPercents(DownloadAudioManager.getInstance().getProgress(audio.id));
                } else {
                    percentDownloadView.setState(audio.isHaveCache()
                            ? JPercentDownloadView.StateDownloadView.READY_TO_REMOVE
                            : JPercentDownloadView.StateDownloadView.READY_TO_DOWNLOAD);
                }
            } else {
                broadcastAudioView.setVisibility(View.GONE);
                relationAudioView.setVisibility(View.GONE);
                percentDownloadView.setVisibility(View.GONE);
            }
            // These refreshes run for every track, VK or not, so the broadcast, add/remove and
            // cover state always match the new track.
            updateBroadcastState();
            updateViewAddDeleteAudio();
            loadCovers();
        }
    }

    /**
     * A track counts as "added" when the user is logged in, owns it and has not removed it. Added
     * tracks get the remove icon in the TEXT color, and anything else gets the add icon in NEON.
     */
    private void updateViewAddDeleteAudio() {
        boolean isAdded = ownerUserManager.isLogined() && ownerUserManager.getOwner().id == audio.owner_id && !audio.isRemoved();
        addAudioView.setImageResource(isAdded ? R.drawable.ic_remove_audio : R.drawable.ic_add_audio);
        addAudioView.colorImage(ThemeResolver.readThemeColor(getContext(), isAdded ? JColorType.TEXT : JColorType.NEON));
    }

    /**
     * The broadcast button background is TEXT while broadcasting is stored as on and NEON while
     * off, which is the reverse of the toggle coloring in changeMusicParam.
     */
    private void updateBroadcastState() {
        broadcastAudioView.colorBg(
                ThemeResolver.readThemeColor(getContext(),
                        musicParamsPrefs.isBroadcasting().get() ? JColorType.TEXT : JColorType.NEON));
    }

    /**
     * Connects the seek control and the lyrics close callback to this fragment, sets the
     * play/pause icon without animation (passing true when the player is not playing the shown
     * track), and colors the three toggles from stored preferences.
     */
    @AfterViews
    protected void startInitialize() {
        progressMusicTouch.attachTo(this);
        lyricsLayoutView.setCloseLyricsListener(this);
        playPauseView.toggleWithoutAnimation(!vkAudioPlayer.isPlayingThis(audio));
        changeMusicParam(shuffleView, musicParamsPrefs.isShuffle().get());
        changeMusicParam(repeatView, musicParamsPrefs.isRepeat().get());
        changeMusicParam(equalizerView, musicParamsPrefs.useEqualizer().get());
    }

    /**
     * An enabled toggle is tinted NEON and a disabled one TEXT.
     */
    private void changeMusicParam(JImageView imageView, boolean enabled) {
        imageView.colorImage(
                ThemeResolver.readThemeColor(getContext(), enabled ? JColorType.NEON : JColorType.TEXT));
    }

    /**
     * The icon animates first. The player is then paused if it is playing this track and told to
     * play otherwise.
     */
    @Click(R.id.ppvPlayPause_FT)
    protected void clickPP() {
        playPauseView.toggle();
        if (vkAudioPlayer.isPlayingThis(audio)) {
            vkAudioPlayer.pause();
        } else {
            vkAudioPlayer.play();
        }
    }

    @Click(R.id.ivNext_FT)
    protected void clickNext() {
        vkAudioPlayer.next();
    }

    @Click(R.id.ivPrevious_FT)
    protected void clickPrevious() {
        vkAudioPlayer.prev();
    }

    /**
     * Flips the stored shuffle flag and recolors from the stored value, so the icon always mirrors
     * the preference. Repeat below works the same way.
     */
    @Click(R.id.ivShuffle_FT)
    protected void clickShuffle() {
        musicParamsPrefs.edit().isShuffle().put(!musicParamsPrefs.isShuffle().get()).apply();
        changeMusicParam(shuffleView, musicParamsPrefs.isShuffle().get());
    }

    @Click(R.id.ivRepeat_FT)
    protected void clickRepeat() {
        musicParamsPrefs.edit().isRepeat().put(!musicParamsPrefs.isRepeat().get()).apply();
        changeMusicParam(repeatView, musicParamsPrefs.isRepeat().get());
    }

    /**
     * Opens the Spotify link of the cover on screen. showNextCover shows this button only when
     * that cover has a link.
     */
    @Click(R.id.ivSpotify_FT)
    protected void clickSpotify() {
        Intents.openActionView(getContext(),
                getString(R.string.app_turntable_spotify_share),
                covers.get(currentCoverPos).external_urls.spotify);
    }

    /**
     * Grows a circle from radius 0 to the larger side of the lyrics panel, centred on the lyrics
     * button. The reveal container is made visible and the lyrics for this track's id are
     * requested before the animation starts.
     */
    @Click(R.id.ivLyrics_FT)
    protected void clickLyrics() {
        Animator animator = getCircularRevealAnimator(0,
                Math.max(lyricsLayoutView.getWidth(), lyricsLayoutView.getHeight()));
        ((RevealFrameLayout) lyricsLayoutView.getParent()).setVisibility(View.VISIBLE);
        lyricsLayoutView.fillInfo(audio.lyrics_id);
        animator.start();
    }

    /**
     * Builds an audio list fragment that asks VK for recommendations seeded by this track. The
     * seed is "owner_id_id": owner 123 and id 456 give "123_456". The fragment is handed to a
     * dialog through FragmentSerializerHelper, with the hashtagged title as subtitle.
     */
    @Click(R.id.ivRelationAudios_FT)
    protected void clickRelationAudios() {
        FragmentSerializerHelper fragmentSerializerHelper = FragmentSerializerHelper.instance();
        fragmentSerializerHelper.setSendedFragment(
                FragmentSerializerHelper.FragmentType.AUDIOS,
                AudiosFragment_.builder()
                        .withToolbar(false)
                        .notBrowsableAudioHolders(true)
                        .vkParameters(VKParameters.from("target_audio", audio.owner_id + "_" + audio.id))
                        .vkApiRequestType(VKApiRequestType.AUDIO_GET_RECOMMENDATIONS)
                        .args());
        MainDialog_.builder()
                .screenTitle(getString(R.string.app_turntable_relation_audios))
                .screenSubTitle(TextEditor.hashTag(audio.title))
                .fragmentSerializerHelper(fragmentSerializerHelper)
                .build()
                .show(getFragmentManager(), null);
    }

    /**
     * Same dialog pattern as the related list, but with the now-playing list fragment, AUDIO_GET
     * and the AUDIOS_NOW slot.
     */
    @Click(R.id.ivNowPlayingAudio_FT)
    protected void clickOpenNowPlayingAudios() {
        FragmentSerializerHelper fragmentSerializerHelper = FragmentSerializerHelper.instance();
        fragmentSerializerHelper.setSendedFragment(
                FragmentSerializerHelper.FragmentType.AUDIOS_NOW,
                NowPlayingAudioFragment_.builder()
                        .withToolbar(false)
                        .notBrowsableAudioHolders(true)
                        .vkApiRequestType(VKApiRequestType.AUDIO_GET)
                        .args());
        MainDialog_.builder()
                .screenTitle(getString(R.string.app_turntable_now_playing_audios))
                .screenSubTitle(getString(R.string.app_turntable_now_playing_change_order))
                .fragmentSerializerHelper(fragmentSerializerHelper)
                .build()
                .show(getFragmentManager(), null);
    }

    /**
     * Toggles broadcasting on VK. While broadcasting is stored as on, the "audio" parameter is an
     * empty string, which turns it off. Otherwise it is "owner_id_id" of this track.
     */
    @Click(R.id.ivBroadcastAudio_FT)
    protected void clickBroadcastAudio() {
        new VKApiMethod<Integer[]>()
                .vkRequestType(VKApiRequestType.AUDIO_SET_BROADCAST)
                .vkParameters(VKParameters.from(
                        "audio",
                        musicParamsPrefs.isBroadcasting().get() ? "" : audio.owner_id + "_" + audio.id))
                .responseTypeToken(new TypeToken<Integer[]>() {
                })
                .listener(new IRequestListener<Integer[]>() {
                    @Override
                    public void onSuccess(Integer[] response) {
                        // The stored flag is flipped only after VK confirms. The Toast and the
                        // button color then read the new value, so a failed request leaves the old
                        // state unchanged.
                        musicParamsPrefs.edit()
                                .isBroadcasting()
                                .put(!musicParamsPrefs.isBroadcasting().get())
                                .apply();
                        Toast.makeText(getContext(),
                                musicParamsPrefs.isBroadcasting().get()
                                        ? R.string.app_turntable_broadcast_success
                                        : R.string.app_turntable_broadcast_success_remove,
                                Toast.LENGTH_SHORT).show();
                        updateBroadcastState();
                    }

                    @Override
                    public void onFailure(VKError error) {
                        Toast.makeText(getContext(),
                                R.string.app_turntable_broadcast_error,
                                Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public boolean isCanResponseRead() {
                        return !mainActivity.isFinishing() && isAdded() && !isDetached();
                    }
                })
                .execute(getContext());
    }

    /**
     * After an edit, UPDATE_EDIT_AUDIO is broadcast with the edited id so other screens can
     * refresh. This screen redraws only when the edited id is the one shown.
     */
    @Click(R.id.ivEditAudio_FT)
    protected void clickEditAudio() {
        EditAudioDialog_.builder().build()
                .listener(audioId -> {
                    EventBus.getDefault().post(
                            new BusMessage<>(audioId, BusMessageType.UPDATE_EDIT_AUDIO));
                    if (audioId == audio.id) {
                        updateAudio();
                    }
                })
                .audio(audio)
                .show(getFragmentManager(), null);
    }

    /**
     * Slides the equalizer in over the contentFragments container and puts it on the back stack,
     * so Back pops it with the reverse animations. commitAllowingStateLoss avoids the exception a
     * plain commit throws after state has been saved.
     */
    @Click(R.id.ivEqualizerAudio_FT)
    protected void clickEqualizer() {
        getFragmentManager()
                .beginTransaction()
                .setCustomAnimations(
                        R.anim.slide_in_up, R.anim.slide_out_up,
                        R.anim.slide_in_down, R.anim.slide_out_down)
                .add(R.id.contentFragments, new EqualizerFragment_(), null)
                .addToBackStack(null)
                .commitAllowingStateLoss();
    }

    /**
     * Both the control state and the actual cache have to agree before acting. A download needs
     * READY_TO_DOWNLOAD with no cache, and a removal needs READY_TO_REMOVE with a cache present.
     */
    @Click(R.id.pdvProgressView_FT)
    protected void clickDownload() {
        if (percentDownloadView.getState().equals(JPercentDownloadView.StateDownloadView.READY_TO_DOWNLOAD)
                && !audio.isHaveCache()) {
            // A non-premium user with no free downloads left (count zero or below) gets a
            // confirmation dialog first. Only a "yes" leads to a rewarded video, and a premium
            // user or one with free downloads left downloads at once.
            if (!userManagerPrefs.isPremiumAccount().get()
                    && userManagerPrefs.countFreeCacheAudio().get() <= 0) {
                ConfirmationDialog_.builder()
                        .title(getString(R.string.app_dialog_confirmation_free_caching_is_left_title))
                        .subTitle(getString(R.string.app_dialog_confirmation_free_caching_is_left_subtitle))
                        .message(getString(
                                R.string.app_dialog_confirmation_free_caching_is_left,
                                5))
                        .textNo(getString(R.string.app_dialog_confirmation_free_caching_is_left_cancel))
                        .textYes(getString(R.string.app_dialog_confirmation_free_caching_is_left_see))
                        .build()
                        .listener(yes -> {
                            if (yes) {
                                showVideoAds();
                            }
                        })
                        .show(getFragmentManager(), null);
            } else {
                downloadAudio();
            }
        } else if (percentDownloadView.getState().equals(JPercentDownloadView.StateDownloadView.READY_TO_REMOVE)
                && audio.isHaveCache()) {
            // The control resets to READY_TO_DOWNLOAD only when deleting the cache reports
            // success. On failure the view stays as it was.
            if (audio.deleteCache()) {
                percentDownloadView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.pumb_animation));
                percentDownloadView.setState(JPercentDownloadView.StateDownloadView.READY_TO_DOWNLOAD);
            }
        }
    }

    /**
     * A fully watched rewarded video removes the stored free-download count and starts the
     * download, which then decrements whatever count the preference reports. Ad unavailable or cut
     * short ends in a Toast with no download.
     */
    private void showVideoAds() {
        adsManager.loadRewardedVideo(new AdsManager.IVideoAdListener() {
            @Override
            public void rewarded() {
                userManagerPrefs.countFreeCacheAudio().remove();
                downloadAudio();
            }

            @Override
            public void notAvailable() {
                Toast.makeText(getContext(),
                        R.string.app_error_video_load,
                        Toast.LENGTH_SHORT).show();
            }

            @Override
            public void notCompleteWatching() {
                Toast.makeText(getContext(),
                        R.string.app_error_video_see_uncomplete,
                        Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Forwards resume and pause to the ads manager so the ad SDK follows the fragment lifecycle.
     */
    @Override
    public void onResume() {
        super.onResume();
        adsManager.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        adsManager.onPause();
    }

    /**
     * The ad SDK set up in initVideoAds is torn down when the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        adsManager.destroyAdColony();
    }

    /**
     * Each download decrements the free-download count, with premium users included, and the value
     * is clamped at zero: 3 becomes 2, and 0 stays 0. The control switches to DOWNLOADING before
     * the service reports anything, and DOWNLOAD_PROGRESS events then fill in the percent.
     */
    private void downloadAudio() {
        percentDownloadView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.pumb_animation));
        userManagerPrefs.edit()
                .countFreeCacheAudio()
                .put(Math.max(userManagerPrefs.countFreeCacheAudio().get() - 1, 0))
                .apply();
        percentDownloadView.setState(JPercentDownloadView.StateDownloadView.DOWNLOADING);
        DownloadService.startDownloading(getContext(), audio);
    }

    /**
     * Acts only for a logged-in user on a VK track, and picks one of three requests. A removed
     * track is restored. The user's own live track is deleted after a confirmation dialog. Anyone
     * else's track is added as a copy to the user's audio list.
     */
    @Click(R.id.ivAddAudio_FT)
    protected void addAudio() {
        if (ownerUserManager.isLogined() && audio.isFromVKAudio()) {
            if (audio.isRemoved()) {
                new VKApiMethod<VKApiMusic>()
                        .vkRequestType(VKApiRequestType.AUDIO_RESTORE)
                        .vkParameters(VKParameters.from(
                                "audio_id", audio.id,
                                "owner_id", audio.owner_id))
                        .responseTypeToken(new TypeToken<VKApiMusic>() {
                        })
                        .listener(restoreAudioListener)
                        .execute(getContext());
            } else if (audio.owner_id == ownerUserManager.getOwner().id && !audio.isRemoved()) {
                ConfirmationDialog_.builder()
                        .title(getString(R.string.app_dialog_confirmation_title))
                        .message(getString(R.string.app_dialog_confirmation_content_delete,
                                getString(R.string.app_dialog_confirmation_remove_audio)))
                        .build()
                        .listener(isYes -> {
                            if (isYes) {
                                new VKApiMethod<Boolean>()
                                        .vkRequestType(VKApiRequestType.AUDIO_DELETE)
                                        .vkParameters(VKParameters.from(
                                                "audio_id", audio.id,
                                                "owner_id", audio.owner_id))
                                        .responseTypeToken(new TypeToken<Boolean>() {
                                        })
                                        .listener(removeAudioListener)
                                        .execute(getContext());
                            }
                        })
                        .show(getFragmentManager(), null);
            } else {
                new VKApiMethod<Integer>()
                        .vkRequestType(VKApiRequestType.AUDIO_ADD)
                        .vkParameters(VKParameters.from(
                                "audio_id", audio.id,
                                "owner_id", audio.owner_id))
                        .responseTypeToken(new TypeToken<Integer>() {
                        })
                        .listener(addAudioListener)
                        .execute(getContext());
            }
        }
    }

    /**
     * The bar always takes the raw position, while the draggable foreground takes the fraction
     * only when not being touched. With a max of 200 and a progress of 50, the foreground gets
     * 0.25, the left label shows 50 and the right label the remaining 150, both formatted by
     * parseDuration.
     */
    private void updateProgressMusic(int progress) {
        progressBarLine.setProgress(progress);
        if (canUpdateProgress) {
            progressForeground.setProgress((float) progress / progressBarLine.getMax());
        }
        leftTimeView.setText(TextEditor.parseDuration(progress));
        rightTimeView.setText(TextEditor.parseDuration(progressBarLine.getMax() - progress));
    }

    /**
     * A touch freezes progress updates, fades the offset label up to 0.7 alpha and makes the
     * foreground fully opaque. On release the foreground fraction is turned back into a position
     * (0.5 of 240 gives 120), shown, and sent to the player as the seek target.
     */
    @Override
    public void isTouching(boolean touching) {
        canUpdateProgress = !touching;
        overTimeView.animate()
                .alpha(touching ? 0.7f : 0.0f)
                .setInterpolator(new DecelerateInterpolator())
                .setDuration(400)
                .start();
        progressForeground.setAlpha(touching ? 1.0f : 0.4f);
        if (!touching) {
            updateProgressMusic((int) (progressForeground.getProgress() * progressBarLine.getMax()));
            VKAudioPlayer.getInstance().seekTo(progressBarLine.getProgress());
        }
    }

    /**
     * The fraction under the finger becomes a position and is compared with the real playback
     * position. With a max of 240, 0.75 gives 180, and at a current 120 the label reads "+ [" and
     * the formatted 60 "]"; a position behind the current one gets "-". Only the foreground moves,
     * and the player does not seek until release.
     */
    @Override
    public void seekOffset(float percent) {
        int durationProgress = (int) (progressBarLine.getMax() * percent);
        int offsetFromRealTime =
                durationProgress - progressBarLine.getProgress();
        overTimeView.setText(String.format(
                "%s [%s]",
                offsetFromRealTime >= 0 ? "+" : "-",
                TextEditor.parseDuration(Math.abs(offsetFromRealTime))));
        progressForeground.setProgress((float) durationProgress / progressBarLine.getMax());
    }

    /**
     * A running request is cancelled first, so the answer for a previous artist cannot replace
     * covers for the current one. The lookup is by the artist string only.
     */
    private void loadCovers() {
        // Covers are fetched only when the user enabled them. Otherwise the track shows none.
        if (musicParamsPrefs.showCovers().get()) {
            if (callCoversClient != null) {
                callCoversClient.cancel();
            }
            CoverClient coverClient = ExternalApiClient
                    .getInstance(ExternalApiClient.ApiType.SPOTIFY)
                    .getCoverClient();
            callCoversClient = coverClient.getCovers(audio.artist);
            callCoversClient.enqueue(loadCoversCallback);
        }
    }

    /**
     * Does nothing with no covers or when the fragment is not added. Asking for the cover already
     * shown just replays the slideshow animation. A new position takes that artist's first image
     * URL, if any.
     */
    private void showNextCover(int pos) {
        if(covers.size() != 0 && isAdded()) {
            if (currentCoverPos == pos) {
                startAnimatingCover();
            } else {
                currentCoverPos = pos;
                String url;
                if (covers.get(currentCoverPos).images != null
                && covers.get(currentCoverPos).images.size() > 0) {
                    url = covers.get(currentCoverPos).images.get(0).url;
                } else {
                    url = null;
                }
                // The current drawable is used as placeholder so the old cover stays until the new
                // one arrives. When there is no URL, nothing is loaded and no animation starts, so
                // the slideshow continues only from a successful load or a replay.
                if (!TextUtils.isEmpty(url)) {
                    Picasso.with(getContext())
                            .load(url)
                            .placeholder(artistCaptureView.getDrawable())
                            .into(artistCaptureView, new com.squareup.picasso.Callback() {
                                @Override
                                public void onSuccess() {
                                    // The loaded bitmap is posted as NOTIFICATION_UPDATE_COVER for
                                    // listeners elsewhere, and the slideshow animation starts, but
                                    // only while the screen is still alive.
                                    if (!mainActivity.isFinishing() && isAdded() && !isDetached()) {
                                        Bitmap cover = ((BitmapDrawable) artistCaptureView.getDrawable()).getBitmap();
                                        EventBus.getDefault().post(
                                                new BusMessage<>(cover, BusMessageType.NOTIFICATION_UPDATE_COVER));
                                        startAnimatingCover();
                                    }
                                }

                                @Override
                                public void onError() {
                                    // A failed load posts a null cover on the same message type,
                                    // so listeners can drop the old one.
                                    EventBus.getDefault().post(
                                            new BusMessage<>(null, BusMessageType.NOTIFICATION_UPDATE_COVER));
                                }
                            });
                }
                // The Spotify button follows the cover just chosen and is shown only when it
                // carries a Spotify link.
                spotifyView.setVisibility(covers.get(currentCoverPos).isHaveSpotifyLink()
                        ? View.VISIBLE
                        : View.GONE);
            }
        }
    }

    /**
     * A fresh animation is loaded each time, and its end listener chains to the next cover. That
     * loop is what drives the slideshow.
     */
    private void startAnimatingCover() {
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.cover_slideshow);
        animation.setAnimationListener(slideShowAnimationListener);
        artistCaptureView.startAnimation(animation);
    }

    /**
     * Runs the reveal in reverse, from the larger panel side down to 0. The container is hidden
     * only when the animation ends, so the lyrics stay visible while the circle shrinks.
     */
    @Override
    public void closeLyrics() {
        Animator animator = getCircularRevealAnimator(
                Math.max(lyricsLayoutView.getWidth(), lyricsLayoutView.getHeight()),
                0);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                ((RevealFrameLayout) lyricsLayoutView.getParent()).setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animator.start();
    }

    /**
     * The centre is the lyrics button's midpoint: its parent's offset plus its own offset plus
     * half its size. A parent left of 20, a button left of 100 and a width of 48 give cx 144.
     */
    private Animator getCircularRevealAnimator(int fromRadius, int toRadius) {
        int cx = ((View) lyricsButtonView.getParent()).getLeft() + lyricsButtonView.getLeft() + lyricsButtonView.getWidth() / 2;
        int cy = ((View) lyricsButtonView.getParent()).getTop() + lyricsButtonView.getTop() + lyricsButtonView.getHeight() / 2;
        return ViewAnimationUtils.createCircularReveal(lyricsLayoutView, cx, cy, fromRadius, toRadius);
    }

    /**
     * Registering on attach and unregistering on detach means bus events reach this fragment only
     * while it is attached to an activity.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    /**
     * PLAYER_CHANGE_AUDIO reloads the track from the player. The play-state icon is not touched
     * while it is animating, so it does not cut off an animation from a user tap, and the boolean
     * data is inverted before it is passed to toggleWithoutAnimation.
     */
    @Subscribe
    public void receivedMessagesFromPlayer(BusMessage message) {
        switch (message.getMsgType()) {
            case PLAYER_CHANGE_AUDIO:
                audio = vkAudioPlayer.getCurrentAudio();
                updateAudio();
                break;
            case PLAYER_CHANGE_PLAY_PAUSE:
                Log.d("tag", "PLAYER_CHANGE_PLAY_PAUSE: " + message.getData());
                if(!playPauseView.isAnimating()) {
                    playPauseView.toggleWithoutAnimation(!(boolean)message.getData());
                }
                break;
            case PLAYER_CHANGE_AUDIO_PROGRESS:
                // Progress is ignored until a duration has been set, and it is clamped to it: with
                // a max of 200, a reported 205 is drawn as 200.
                if (progressBarLine != null && progressBarLine.getMax() > 0) {
                    updateProgressMusic(Math.min(progressBarLine.getMax(), (int) message.getData()));
                }
                break;
            case PLAYER_CHANGE_AUDIO_BUFFER_PROGRESS:
                if (progressBarLine != null && progressBarLine.getMax() > 0) {
                    // Buffer data is a percent scaled onto the duration: 40 with a max of 200
                    // gives a secondary progress of 80.
                    int progress = (int) (((int)message.getData() / 100f) * progressBarLine.getMax());
                    progressBarLine.setSecondaryProgress(progress);
                }
                break;
            case EQUALIZER_CHANGE_STATE:
                changeMusicParam(equalizerView, (boolean) message.getData());
                break;
            case DOWNLOAD_PROGRESS:
                DownloadProgressInfo downloadProgressInfo = (DownloadProgressInfo) message.getData();
                // Download events for other tracks are ignored. Only the displayed id updates the
                // control, and a finished download ends as READY_TO_REMOVE on success or
                // READY_TO_DOWNLOAD on failure.
                if (downloadProgressInfo.audioId == audio.id) {
                    percentDownloadView.setState(JPercentDownloadView.StateDownloadView.DOWNLOADING);
                    percentDownloadView.setPercents(downloadProgressInfo.progress);
                }
                break;
            case DOWNLOAD_LOAD_END:
                DownloadLoadEndInfo downloadLoadEndInfo = (DownloadLoadEndInfo) message.getData();
                if (downloadLoadEndInfo.audioId == audio.id) {
                    percentDownloadView.setState(downloadLoadEndInfo.success
                            ? JPercentDownloadView.StateDownloadView.READY_TO_REMOVE
                            : JPercentDownloadView.StateDownloadView.READY_TO_DOWNLOAD);
                }
                break;
        }
    }
}
