/*
 * Plays a staggered scale-in of four stacked logo images, the three level layers and then the
 * guitar, as soon as its views are bound.
 */
package com.lorlavia.vkmusic.custom.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lorlavia.vkmusic.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_splash_logo_animation)
public class JLogoSplash extends FrameLayout {

    @ViewById(R.id.ivSplashLevelFirst_VSLA)
    protected ImageView splashLevelFirst;
    @ViewById(R.id.ivSplashLevelSecond_VSLA)
    protected ImageView splashLevelSecond;
    @ViewById(R.id.ivSplashLevelThird_VSLA)
    protected ImageView splashLevelThird;
    @ViewById(R.id.ivSplashGuitar_VSLA)
    protected ImageView splashGuitar;

    public JLogoSplash(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * All four use the same scale_overshoot animation, each delayed by an offset and lengthened by
     * that same amount, so later layers both start later and grow more slowly.
     */
    @AfterViews
    protected void initAnimations() {
        Animation firstFrameAnimationScale = AnimationUtils.loadAnimation(getContext(), R.anim.scale_overshoot);
        // With a base duration D, the first layer runs from 100 ms to 200 + D ms; the others
        // follow the same rule with 250, 350 and 500 ms.
        firstFrameAnimationScale.setDuration(firstFrameAnimationScale.getDuration() + 100);
        firstFrameAnimationScale.setStartOffset(100);
        Animation secondFrameAnimationScale = AnimationUtils.loadAnimation(getContext(), R.anim.scale_overshoot);
        secondFrameAnimationScale.setDuration(secondFrameAnimationScale.getDuration() + 250);
        secondFrameAnimationScale.setStartOffset(250);
        Animation thirdFrameAnimationScale = AnimationUtils.loadAnimation(getContext(), R.anim.scale_overshoot);
        thirdFrameAnimationScale.setDuration(thirdFrameAnimationScale.getDuration() + 350);
        thirdFrameAnimationScale.setStartOffset(350);

        Animation guitarFrameAnimationScale = AnimationUtils.loadAnimation(getContext(), R.anim.scale_overshoot);
        guitarFrameAnimationScale.setDuration(guitarFrameAnimationScale.getDuration() + 500);
        // Tension 3 replaces whatever interpolator the shared animation had, giving the
        // last-starting guitar its own overshoot.
        guitarFrameAnimationScale.setInterpolator(new OvershootInterpolator(3));
        guitarFrameAnimationScale.setStartOffset(500);

        // Each view gets its own loaded Animation instance, so their different offsets and
        // durations do not interfere.
        splashLevelFirst.startAnimation(firstFrameAnimationScale);
        splashLevelSecond.startAnimation(secondFrameAnimationScale);
        splashLevelThird.startAnimation(thirdFrameAnimationScale);
        splashGuitar.startAnimation(guitarFrameAnimationScale);
    }
}
