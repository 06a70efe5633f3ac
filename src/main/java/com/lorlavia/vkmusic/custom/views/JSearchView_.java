package com.lorlavia.vkmusic.custom.views;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.lorlavia.vkmusic.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Inflates view_searching, binds the search field and the clear click, then attaches the text
 * watcher.
 */
public final class JSearchView_ extends JSearchView
        implements HasViews, OnViewChangedListener {

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public JSearchView_(Context context) {
        super(context);
        init_();
    }

    public static JSearchView build(Context context) {
        JSearchView_ instance = new JSearchView_(context);
        // Views created in code get no inflater callback, so build finishes inflation itself.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // The flag keeps the layout from being inflated twice when onFinishInflate is called again.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_searching, this);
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
        searchView = (EditText) hasViews.findViewById(R.id.etSearch_VS);
        View view_btnClear_VS = hasViews.findViewById(R.id.btnClear_VS);
        // The click is wired only if the layout has the clear button.
        if (view_btnClear_VS != null) {
            view_btnClear_VS.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    JSearchView_.this.clear();
                }
            });
        }
        // Runs after searchView is bound, because initWatcher uses it.
        initWatcher();
    }

}
