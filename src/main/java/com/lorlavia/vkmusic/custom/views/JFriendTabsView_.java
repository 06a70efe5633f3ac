package com.lorlavia.vkmusic.custom.views;

import android.content.Context;
import android.widget.RadioGroup;

import com.lorlavia.vkmusic.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Inflates view_friend_tabs, binds friendTabsGroup, then sets the check listener on it.
 */
public final class JFriendTabsView_ extends JFriendTabsView
        implements HasViews, OnViewChangedListener {

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public JFriendTabsView_(Context context) {
        super(context);
        init_();
    }

    public static JFriendTabsView build(Context context) {
        JFriendTabsView_ instance = new JFriendTabsView_(context);
        // Views created in code get no inflater callback, so build finishes inflation itself. The
        // group is therefore bound before the caller's withListener runs.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // Guards against inflating twice when both build() and the framework call this.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_friend_tabs, this);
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
        friendTabsGroup = (RadioGroup) hasViews.findViewById(R.id.rgFriendTabs_VFT);
        // Runs after friendTabsGroup is bound, because initListener uses it.
        initListener();
    }

}
