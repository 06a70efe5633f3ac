/*
 * ImageView themed from its XML attributes when it is built. The image colour becomes a colour
 * filter on the displayed content, and the background is tinted or, when absent, filled with a
 * plain colour. The class is not final, so subclasses inherit this behaviour.
 */
package com.lorlavia.vkmusic.rules.theme.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lorlavia.vkmusic.rules.theme.IJPropertyEventer;
import com.lorlavia.vkmusic.rules.theme.JPropertyReader;
import com.lorlavia.vkmusic.utils.ThemeResolver;

public class JImageView extends ImageView implements IJPropertyEventer {

    public JImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        JPropertyReader.inject(context, attrs, this);
    }

    @Override
    public void colorImage(int color) {
        // The filter applies to whatever image is set later, not only to the image present now.
        setColorFilter(color);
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
