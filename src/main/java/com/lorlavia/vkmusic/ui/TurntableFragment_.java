/*
 * Subclass of TurntableFragment that fills in its dependencies and player views through
 * AndroidAnnotations hooks. onCreate installs this instance's OnViewChangedNotifier and runs init_
 * to create the preference holders and manager instances. It then calls the base onCreate and
 * restores the previous notifier. Once the view exists, onViewCreated fires the notifier. That
 * calls onViewChanged, which looks up each widget by id, attaches click listeners that forward to
 * the base class's click handlers, and then starts readAudio and startInitialize. onDestroyView
 * clears every bound reference, and FragmentBuilder_ creates instances that carry an arguments
 * bundle.
 */
package com.lorlavia.vkmusic.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorlavia.vkmusic.R;
import com.lorlavia.vkmusic.custom.playpause.PlayPauseView;
import com.lorlavia.vkmusic.custom.views.JLyricsView;
import com.lorlavia.vkmusic.custom.views.JPercentDownloadView;
import com.lorlavia.vkmusic.custom.views.JProgressImageView;
import com.lorlavia.vkmusic.custom.views.JProgressMusic;
import com.lorlavia.vkmusic.prefs.SMusicParams_;
import com.lorlavia.vkmusic.prefs.SUserManager_;
import com.lorlavia.vkmusic.rules.theme.views.JImageView;
import com.lorlavia.vkmusic.utils.AdsManager_;
import com.lorlavia.vkmusic.utils.OwnerUserManager_;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TurntableFragment_ extends TurntableFragment implements HasViews, OnViewChangedListener {


    /**
     * Per-instance notifier: init_ registers this fragment on it, and onViewCreated fires it so
     * that onViewChanged runs once the view hierarchy exists.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Root view returned by the base onCreateView; it is null before onCreateView and after
     * onDestroyView, which findViewById relies on.
     */
    private View contentView_;

    /**
     * Looks up ids only inside this fragment's own root view, so every lookup in onViewChanged
     * returns null when that root is absent.
     */
    @Override
    public View findViewById(int id) {
        return ((contentView_ == null)?null:contentView_.findViewById(id));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier makes this instance's notifier the current one and returns the old one.
        // The registerOnViewChangedListener call inside init_ therefore attaches to this
        // fragment's notifier rather than another instance's.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so the prefs and managers are already set when the
        // base onCreate executes.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restores the notifier that was current before, so a fragment created afterwards
        // registers on its own notifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Keeps whatever the base class inflates; nothing is inflated here as a fallback, so a
        // null from super leaves contentView_ null and makes all later view lookups return null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // References are cleared after the base teardown so the widgets can be collected while the
        // fragment instance lives on, for example on the back stack; onViewChanged rebinds them
        // when a new view is created.
        super.onDestroyView();
        contentView_ = null;
        artistCaptureView = null;
        spotifyView = null;
        editAudioView = null;
        relationAudioView = null;
        nowPlayingAudioView = null;
        percentDownloadView = null;
        broadcastAudioView = null;
        playPauseView = null;
        progressForeground = null;
        progressBarLine = null;
        progressMusicTouch = null;
        labelGenre = null;
        songView = null;
        artistView = null;
        leftTimeView = null;
        rightTimeView = null;
        overTimeView = null;
        shuffleView = null;
        repeatView = null;
        equalizerView = null;
        lyricsLayoutView = null;
        lyricsButtonView = null;
        addAudioView = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Both preference wrappers are built from getActivity(), which is available because init_
        // runs from onCreate.
        musicParamsPrefs = new SMusicParams_(getActivity());
        userManagerPrefs = new SUserManager_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        ownerUserManager = OwnerUserManager_.getInstance_(getActivity());
        adsManager = AdsManager_.getInstance_(getActivity());
        // initVideoAds runs last, after every field above it has been assigned.
        initVideoAds();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Firing the notifier after the base onViewCreated means onViewChanged sees the complete
        // hierarchy returned from onCreateView.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Entry point for creating the fragment with arguments; build() then attaches the collected
     * bundle.
     */
    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each widget is cast to the type the base class declares for it; a view of another type
        // under the same id fails here with ClassCastException.
        artistCaptureView = ((ImageView) hasViews.findViewById(R.id.ivArtistCapture_FT));
        spotifyView = ((ImageView) hasViews.findViewById(R.id.ivSpotify_FT));
        editAudioView = ((ImageView) hasViews.findViewById(R.id.ivEditAudio_FT));
        relationAudioView = ((ImageView) hasViews.findViewById(R.id.ivRelationAudios_FT));
        nowPlayingAudioView = ((ImageView) hasViews.findViewById(R.id.ivNowPlayingAudio_FT));
        percentDownloadView = ((JPercentDownloadView) hasViews.findViewById(R.id.pdvProgressView_FT));
        broadcastAudioView = ((JImageView) hasViews.findViewById(R.id.ivBroadcastAudio_FT));
        playPauseView = ((PlayPauseView) hasViews.findViewById(R.id.ppvPlayPause_FT));
        progressForeground = ((JProgressImageView) hasViews.findViewById(R.id.pibProgressForeground_FT));
        progressBarLine = ((ProgressBar) hasViews.findViewById(R.id.pbProgressMusic_FT));
        progressMusicTouch = ((JProgressMusic) hasViews.findViewById(R.id.pmTouchProgress_FT));
        labelGenre = ((TextView) hasViews.findViewById(R.id.tvGenreLabel_FT));
        songView = ((TextView) hasViews.findViewById(R.id.tvSong_FT));
        artistView = ((TextView) hasViews.findViewById(R.id.tvArtist_FT));
        leftTimeView = ((TextView) hasViews.findViewById(R.id.tvLeftTime_FT));
        rightTimeView = ((TextView) hasViews.findViewById(R.id.tvRightTime_FT));
        overTimeView = ((TextView) hasViews.findViewById(R.id.tvOverTime_FT));
        shuffleView = ((JImageView) hasViews.findViewById(R.id.ivShuffle_FT));
        repeatView = ((JImageView) hasViews.findViewById(R.id.ivRepeat_FT));
        equalizerView = ((JImageView) hasViews.findViewById(R.id.ivEqualizerAudio_FT));
        lyricsLayoutView = ((JLyricsView) hasViews.findViewById(R.id.lvLyricsLayout_FT));
        lyricsButtonView = ((JImageView) hasViews.findViewById(R.id.ivLyrics_FT));
        addAudioView = ((JImageView) hasViews.findViewById(R.id.ivAddAudio_FT));
        // The next and previous buttons are only needed for their click handlers, so they are kept
        // as locals and not stored on the fragment.
        View nextAudioView = hasViews.findViewById(R.id.ivNext_FT);
        View prevAudioView = hasViews.findViewById(R.id.ivPrevious_FT);
        // Each listener is attached only when the id exists in the inflated layout, so a layout
        // without a given control skips it instead of throwing NullPointerException.
        if (playPauseView!= null) {
            playPauseView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // TurntableFragment_.this reaches the fragment from inside the anonymous
                    // listener; the handler itself is declared in the base class.
                    TurntableFragment_.this.clickPP();
                }

            }
            );
        }
        if (nextAudioView!= null) {
            nextAudioView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    TurntableFragment_.this.clickNext();
                }

            }
            );
        }
        if (prevAudioView!= null) {
            prevAudioView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    TurntableFragment_.this.clickPrevious();
                }

            }
            );
        }
        if (shuffleView!= null) {
            shuffleView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    TurntableFragment_.this.clickShuffle();
                }

            }
            );
        }
        if (repeatView!= null) {
            repeatView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    TurntableFragment_.this.clickRepeat();
                }

            }
            );
        }
        if (spotifyView!= null) {
            spotifyView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    TurntableFragment_.this.clickSpotify();
                }

            }
            );
        }
        if (lyricsButtonView!= null) {
            lyricsButtonView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    TurntableFragment_.this.clickLyrics();
                }

            }
            );
        }
        if (relationAudioView!= null) {
            relationAudioView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    TurntableFragment_.this.clickRelationAudios();
                }

            }
            );
        }
        if (nowPlayingAudioView!= null) {
            nowPlayingAudioView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    TurntableFragment_.this.clickOpenNowPlayingAudios();
                }

            }
            );
        }
        if (broadcastAudioView!= null) {
            broadcastAudioView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    TurntableFragment_.this.clickBroadcastAudio();
                }

            }
            );
        }
        if (editAudioView!= null) {
            editAudioView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    TurntableFragment_.this.clickEditAudio();
                }

            }
            );
        }
        if (equalizerView!= null) {
            equalizerView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    TurntableFragment_.this.clickEqualizer();
                }

            }
            );
        }
        // Tapping the download percentage view calls clickDownload, so the progress indicator also
        // acts as the download button.
        if (percentDownloadView!= null) {
            percentDownloadView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    TurntableFragment_.this.clickDownload();
                }

            }
            );
        }
        if (addAudioView!= null) {
            addAudioView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    TurntableFragment_.this.addAudio();
                }

            }
            );
        }
        // readAudio and startInitialize run only after every field above is bound and every
        // listener attached, so they can use the views; this repeats each time a new view is
        // created.
        readAudio();
        startInitialize();
    }

    /**
     * Builder whose inherited args bundle collects the arguments; it declares no setters of its
     * own, so only what FragmentBuilder offers can be passed.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<TurntableFragment_.FragmentBuilder_, TurntableFragment>
    {


        @Override
        public TurntableFragment build() {
            TurntableFragment_ fragment_ = new TurntableFragment_();
            // setArguments stores the bundle on the fragment so the framework can hand it back if
            // it recreates the fragment.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
