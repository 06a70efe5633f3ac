package io.codetail.animation;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.os.Build;
import android.view.View;

// Stand-in for the CircularReveal library's ViewAnimationUtils (not served by any registry): uses
// Android's own circular reveal on API 21+, and a fade from/to the same ends below that.
public final class ViewAnimationUtils {

    public static Animator createCircularReveal(View view, int centerX, int centerY, float startRadius, float endRadius) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return android.view.ViewAnimationUtils.createCircularReveal(view, centerX, centerY, startRadius, endRadius);
        }
        return ObjectAnimator.ofFloat(view, View.ALPHA, startRadius < endRadius ? 0f : 1f, startRadius < endRadius ? 1f : 0f);
    }
}
