package com.lorlavia.vkmusic.custom.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lorlavia.vkmusic.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Inflates view_splash_logo_animation, binds the four images, then starts their animations.
 */
public final class JLogoSplash_ extends JLogoSplash
        implements HasViews, OnViewChangedListener {

    /**
     * Inflation can be triggered both by build() and by layout inflation, so this flag makes it
     * happen only once.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public JLogoSplash_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    /**
     * For views created in code: no inflater will call onFinishInflate, so build() calls it
     * itself.
     */
    public static JLogoSplash build(Context context, AttributeSet attrs) {
        JLogoSplash_ instance = new JLogoSplash_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_splash_logo_animation, this);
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
        splashLevelFirst = (ImageView) hasViews.findViewById(R.id.ivSplashLevelFirst_VSLA);
        splashLevelSecond = (ImageView) hasViews.findViewById(R.id.ivSplashLevelSecond_VSLA);
        splashLevelThird = (ImageView) hasViews.findViewById(R.id.ivSplashLevelThird_VSLA);
        splashGuitar = (ImageView) hasViews.findViewById(R.id.ivSplashGuitar_VSLA);
        // Runs after the four images are bound, because initAnimations starts one on each.
        initAnimations();
    }

}
