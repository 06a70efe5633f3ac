/*
 * Binds the side menu's layout to its fields in two phases. The constructor registers this view on
 * a private notifier. onFinishInflate, reached from XML inflation or from build, inflates
 * view_player_side_menu into this view once and fires that notifier. onViewChanged then looks up
 * the progress bar and the audio item and builds the holder. Code that reads those fields must run
 * after onFinishInflate.
 */
package com.lorlavia.vkmusic.custom.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.lorlavia.vkmusic.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Inflates view_player_side_menu, binds the progress bar and the audio item, then builds the
 * holder.
 */
public final class JPlayerInfoMenu_ extends JPlayerInfoMenu
        implements HasViews, OnViewChangedListener {

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public JPlayerInfoMenu_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    /**
     * When the view is created in code, no inflater calls onFinishInflate, so build calls it to
     * have the children bound before returning.
     */
    public static JPlayerInfoMenu build(Context context, AttributeSet attrs) {
        JPlayerInfoMenu_ instance = new JPlayerInfoMenu_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_player_side_menu, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // super runs after the inflation, so the base's onFinishInflate already sees the bound
        // fields.
        super.onFinishInflate();
    }

    private void init_() {
        // Registers this view on its own notifier rather than the shared current one, then puts
        // the previous notifier back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        musicProgress = (ProgressBar) hasViews.findViewById(R.id.pbProgressMusic_VPSM);
        itemAudioView = hasViews.findViewById(R.id.flContainerItemAudio_VIA);
        // Runs after both fields are bound, because injectHolder uses them.
        injectHolder();
    }

}
