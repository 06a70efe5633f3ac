/*
 * FrameLayout that honours only the theme background attribute, which it applies as a plain colour
 * when it is built. The image and text attributes have no effect.
 */
package com.lorlavia.vkmusic.rules.theme.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.lorlavia.vkmusic.rules.theme.IJPropertyEventer;
import com.lorlavia.vkmusic.rules.theme.JPropertyReader;

public final class JFrameLayout extends FrameLayout
        implements IJPropertyEventer {

    public JFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        JPropertyReader.inject(context, attrs, this);
    }

    /**
     * A plain container has nothing to tint, so the image and text colours are ignored.
     */
    @Override
    public void colorImage(int color) {
    }

    @Override
    public void colorText(int color) {
    }

    @Override
    public void colorBg(int color) {
        // Always a plain colour; an existing background drawable is replaced, not tinted.
        setBackgroundColor(color);
    }
}
