/*
 * Spinner themed from its XML attributes when it is built. The image colour tints the drop-down
 * popup background, the text colour is ignored, and the spinner's own background is tinted or,
 * when absent, filled with a plain colour.
 */
package com.lorlavia.vkmusic.rules.theme.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

import com.lorlavia.vkmusic.rules.theme.IJPropertyEventer;
import com.lorlavia.vkmusic.rules.theme.JPropertyReader;
import com.lorlavia.vkmusic.utils.ThemeResolver;

public final class JSpinner extends Spinner
        implements IJPropertyEventer {

    public JSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        JPropertyReader.inject(context, attrs, this);
    }

    @Override
    public void colorImage(int color) {
        // The image attribute goes to the popup background drawable, so the drop-down list takes
        // this colour.
        ThemeResolver.tintDrawable(getPopupBackground(), color);
    }

    @Override
    public void colorText(int color) {
    }

    @Override
    public void colorBg(int color) {
        if (getBackground() != null) {
            // Tinting keeps the shape of an XML background drawable; the plain colour is only a
            // fallback.
            ThemeResolver.tintDrawable(getBackground(), color);
        } else {
            setBackgroundColor(color);
        }
    }
}
