/*
 * Wires the percentage view's layout to its fields in two phases. The constructor registers this
 * view as a listener on its own notifier, and onFinishInflate, reached from XML inflation or from
 * build, inflates the layout once and fires that notifier. The notifier calls onViewChanged, which
 * looks up the children and renders the state. Until onFinishInflate has run, the three fields are
 * null.
 */
package com.lorlavia.vkmusic.custom.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.lorlavia.vkmusic.R;
import com.lorlavia.vkmusic.rules.theme.views.JImageView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Inflates view_download_percentage, binds its three views, then renders the starting state.
 */
public final class JPercentDownloadView_ extends JPercentDownloadView
        implements HasViews, OnViewChangedListener {

    /**
     * Set by the first onFinishInflate, so a repeated call skips the inflate and the notify, which
     * would add a second copy of the layout.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public JPercentDownloadView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static JPercentDownloadView build(Context context, AttributeSet attrs) {
        JPercentDownloadView_ instance = new JPercentDownloadView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_download_percentage, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The static current notifier is swapped for this view's own, so that
        // registerOnViewChangedListener lands on it. The previous notifier is then restored for
        // any other object being built.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        percentsView = (TextView) hasViews.findViewById(R.id.tvTitlePercents_VDP);
        actionView = (JImageView) hasViews.findViewById(R.id.ivPieChartAction_VDP);
        progressChartView = (JProgressPieView) hasViews.findViewById(R.id.ppvPieChartView_VDP);
        // Runs last, because makeWithState uses all three views.
        makeWithState();
    }

}
