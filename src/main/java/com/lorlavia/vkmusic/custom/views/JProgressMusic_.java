package com.lorlavia.vkmusic.custom.views;

import android.content.Context;
import android.util.AttributeSet;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Generated for an @EView: there is no layout to inflate and nothing to bind, so it only keeps the
 * usual notifier and builder.
 */
public final class JProgressMusic_ extends JProgressMusic
        implements HasViews {

    /**
     * build() and the framework can both call onFinishInflate, so this flag makes the notification
     * happen only once.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public JProgressMusic_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    /**
     * For views created in code: no inflater will call onFinishInflate, so build() calls it
     * itself.
     */
    public static JProgressMusic build(Context context, AttributeSet attrs) {
        JProgressMusic_ instance = new JProgressMusic_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // An @EView inflates nothing; it only notifies the (here empty) listeners.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // No listener is registered, since the base declares no views, clicks or @AfterViews.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

}
