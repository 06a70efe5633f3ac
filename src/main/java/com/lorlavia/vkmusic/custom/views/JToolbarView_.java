/*
 * Binds the toolbar's layout to its fields in two phases. The constructor registers this view as a
 * listener on a private notifier. onFinishInflate, called by XML inflation or by build, inflates
 * toolbar_just into this view once and fires that notifier. onViewChanged then assigns the title,
 * subtitle, action image, extra content frame and menu image, and hands off to startInitialize.
 * Each field stays null until that point, so setup code that reads them belongs after
 * onFinishInflate.
 */
package com.lorlavia.vkmusic.custom.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorlavia.vkmusic.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Inflates toolbar_just into the toolbar, binds its five views, then installs the grid menu
 * drawable.
 */
public final class JToolbarView_ extends JToolbarView
        implements HasViews, OnViewChangedListener {

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public JToolbarView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    /**
     * Code-created toolbars get no framework onFinishInflate, so build calls it to inflate and
     * bind before returning.
     */
    public static JToolbarView build(Context context, AttributeSet attrs) {
        JToolbarView_ instance = new JToolbarView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Passing this as the root attaches the layout's children directly under the toolbar.
            inflate(getContext(), R.layout.toolbar_just, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The notifier is a static slot: this view's own is installed for the registration and the
        // previous one is restored right after.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup searches this view's inflated children, and an id absent from toolbar_just
        // yields a null field.
        titleView = (TextView) hasViews.findViewById(R.id.tvToolbarTitle_TJ);
        subTitleView = (TextView) hasViews.findViewById(R.id.tvToolbarSubTitle_TJ);
        actionImageView = (ImageView) hasViews.findViewById(R.id.ivActionView_TJ);
        additionalContentView = (FrameLayout) hasViews.findViewById(R.id.flAdditionalContent_TJ);
        menuGridImageView = (ImageView) hasViews.findViewById(R.id.ivMenuView_TJ);
        // Runs after menuGridImageView is bound, because startInitialize sets its drawable.
        startInitialize();
    }

}
