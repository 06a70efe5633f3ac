/*
 * Binds the snack bar's layout to its fields in two phases. The constructor registers this view on
 * a private notifier. onFinishInflate, reached from XML inflation or from build, inflates
 * view_snack_bar into this view once and fires that notifier, which calls onViewChanged.
 * onViewChanged only assigns the title, subtitle and action fields and calls nothing afterwards,
 * so any code that fills them must run after onFinishInflate.
 */
package com.lorlavia.vkmusic.custom.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.lorlavia.vkmusic.R;
import com.lorlavia.vkmusic.rules.theme.views.JButtonView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Inflates view_snack_bar and binds the title, the subtitle and the action button.
 */
public final class JSnackBarView_ extends JSnackBarView
        implements HasViews, OnViewChangedListener {

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public JSnackBarView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static JSnackBarView build(Context context, AttributeSet attrs) {
        JSnackBarView_ instance = new JSnackBarView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // Stops a second call from inflating and notifying again, which would duplicate the
        // children.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_snack_bar, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this view's notifier just long enough to register the listener on it, then
        // restores the previous one.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The lookup goes through this view. An id missing from the layout leaves the field null
        // here rather than failing.
        titleView = (TextView) hasViews.findViewById(R.id.tvSnackBarTitle_VSB);
        subTitleView = (TextView) hasViews.findViewById(R.id.tvSnackBarSubTitle_VSB);
        actionView = (JButtonView) hasViews.findViewById(R.id.btnSnackBarAction_VSB);
    }

}
