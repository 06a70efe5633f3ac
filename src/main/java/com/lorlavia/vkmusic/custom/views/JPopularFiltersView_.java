/*
 * Subclass that wires JPopularFiltersView. Its constructor creates the preference manager and
 * registers for view-change callbacks. The first onFinishInflate inflates the layout and notifies,
 * which binds the radio group and runs startInit.
 */
package com.lorlavia.vkmusic.custom.views;

import android.content.Context;
import android.widget.RadioGroup;

import com.lorlavia.vkmusic.R;
import com.lorlavia.vkmusic.prefs.SPopularManager_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class JPopularFiltersView_ extends JPopularFiltersView
        implements HasViews, OnViewChangedListener {

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public JPopularFiltersView_(Context context) {
        super(context);
        init_();
    }

    /**
     * Views made in code get no inflation callback, so build calls onFinishInflate itself to
     * inflate and initialize.
     */
    public static JPopularFiltersView build(Context context) {
        JPopularFiltersView_ instance = new JPopularFiltersView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // The flag makes sure the layout is inflated and startInit runs once, even if
        // onFinishInflate is called again.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_popup_filters_popular, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swapping in this instance's notifier makes the registration below land on it. The
        // previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        popularFilterManager = new SPopularManager_(getContext());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        localeGroup = (RadioGroup) hasViews.findViewById(R.id.rgLocalization_VPFP);
        startInit();
    }

}
