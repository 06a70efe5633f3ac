package io.codetail.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

// Stand-in for the CircularReveal library's RevealFrameLayout (not served by any registry): a plain
// FrameLayout (inflated from layouts), as the reveal is drawn by Android's own ViewAnimationUtils.
public class RevealFrameLayout extends FrameLayout {

    public RevealFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
