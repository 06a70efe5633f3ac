package com.lorlavia.vkmusic.custom.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.lorlavia.vkmusic.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Inflates view_count_items_controller, binds the counter text, then moves the view out of sight.
 */
public final class JCountItemsView_ extends JCountItemsView
        implements HasViews, OnViewChangedListener {

    /**
     * Inflation can be triggered both by build() and by layout inflation, so this flag makes it
     * happen only once.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public JCountItemsView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    /**
     * For views created in code: no inflater will call onFinishInflate, so build() calls it
     * itself.
     */
    public static JCountItemsView build(Context context, AttributeSet attrs) {
        JCountItemsView_ instance = new JCountItemsView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_count_items_controller, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Registers this view with its own notifier, then restores the previous global notifier so
        // other views do not share it.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        countView = (TextView) hasViews.findViewById(R.id.tvViewCount_VCIC);
        hideWhenStart();
    }

}
