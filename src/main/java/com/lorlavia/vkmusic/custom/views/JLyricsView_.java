/*
 * A subclass of JLyricsView that inflates view_lyrics_audio into itself and binds the annotated
 * fields and the close click. init_ registers the view with its own notifier. onFinishInflate
 * inflates the layout once and fires that notifier, which calls onViewChanged to do the binding.
 */
package com.lorlavia.vkmusic.custom.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.lorlavia.vkmusic.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class JLyricsView_ extends JLyricsView
    implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public JLyricsView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    /**
     * Used when creating the view from code: nothing else would call onFinishInflate there, so it
     * is called here.
     */
    public static JLyricsView build(Context context, AttributeSet attrs) {
        JLyricsView_ instance = new JLyricsView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // This guard stops a second onFinishInflate call, whether from build or from XML
        // inflation, from inflating the layout twice.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_lyrics_audio, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Registration goes to the static current notifier, so that notifier is swapped for this
        // view's own one and then put back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        lyricsView = ((TextView) hasViews.findViewById(R.id.tvLyricsAudio_VLA));
        loadingView = ((JLoadingView) hasViews.findViewById(R.id.jlvProgressView_VLA));
        View view_ivClose_VLA = hasViews.findViewById(R.id.ivClose_VLA);
        // The click binding is skipped when the layout has no close view.
        if (view_ivClose_VLA!= null) {
            view_ivClose_VLA.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    JLyricsView_.this.closeLyricsView();
                }
            });
        }
    }

}
