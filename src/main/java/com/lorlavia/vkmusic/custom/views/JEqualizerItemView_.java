package com.lorlavia.vkmusic.custom.views;

import android.content.Context;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lorlavia.vkmusic.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Inflates view_item_equlizer, binds the two labels and the seek bar, then sets the seek bar
 * listener.
 */
public final class JEqualizerItemView_ extends JEqualizerItemView
        implements HasViews, OnViewChangedListener {

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public JEqualizerItemView_(Context context, JEqualizerItemView.IEqualizerLineChangeListener equalizerLineChangeListener) {
        super(context, equalizerLineChangeListener);
        init_();
    }

    public static JEqualizerItemView build(Context context, JEqualizerItemView.IEqualizerLineChangeListener equalizerLineChangeListener) {
        JEqualizerItemView_ instance = new JEqualizerItemView_(context, equalizerLineChangeListener);
        // Views created in code get no inflater callback, so build finishes inflation itself. The
        // views are therefore bound before the caller's setupWith runs.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // The flag keeps the layout from being inflated twice when onFinishInflate is called again.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_item_equlizer, this);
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
        hzLabel = (TextView) hasViews.findViewById(R.id.tvHzLabel_VIE);
        dbValue = (TextView) hasViews.findViewById(R.id.tvHzCurrentLabel_VIE);
        hzSeekBar = (SeekBar) hasViews.findViewById(R.id.sbHzValue_VIE);
        // Runs after hzSeekBar is bound, because initListeners uses it.
        initListeners();
    }

}
