package com.lorlavia.vkmusic.custom.views;

import android.content.Context;
import android.widget.RadioGroup;

import com.lorlavia.vkmusic.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Inflates view_album_audios_tabs, binds albumAudioTabsGroup, then sets the check listener on it.
 */
public final class JAlbumAudiosTabsView_ extends JAlbumAudiosTabsView
        implements HasViews, OnViewChangedListener {

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public JAlbumAudiosTabsView_(Context context) {
        super(context);
        init_();
    }

    public static JAlbumAudiosTabsView build(Context context) {
        JAlbumAudiosTabsView_ instance = new JAlbumAudiosTabsView_(context);
        // Views created in code get no inflater callback, so build finishes inflation itself.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // Guards against inflating twice when both build() and the framework call this.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_album_audios_tabs, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Registers this view on its own notifier, then restores the previously installed one.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        albumAudioTabsGroup = (RadioGroup) hasViews.findViewById(R.id.rgAudioTabs_VAAT);
        // Runs after the group is bound, because initListener uses it.
        initListener();
    }

}
