/*
 * ProgressBar themed from its XML attributes when it is built. The image colour tints the progress
 * drawable, the text colour is ignored, and the background is tinted or, when absent, filled with
 * a plain colour.
 */
package com.lorlavia.vkmusic.rules.theme.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.lorlavia.vkmusic.rules.theme.IJPropertyEventer;
import com.lorlavia.vkmusic.rules.theme.JPropertyReader;
import com.lorlavia.vkmusic.utils.ThemeResolver;

public final class JProgressBar extends ProgressBar
        implements IJPropertyEventer {

    public JProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        JPropertyReader.inject(context, attrs, this);
    }

    @Override
    public void colorImage(int color) {
        // Only the progress drawable is tinted; any indeterminate drawable keeps its own colours.
        ThemeResolver.tintDrawable(getProgressDrawable(), color);
    }

    @Override
    public void colorText(int color) {

    }

    @Override
    public void colorBg(int color) {
        if (getBackground() != null) {
            ThemeResolver.tintDrawable(getBackground(), color);
        } else {
            setBackgroundColor(color);
        }
    }
}
