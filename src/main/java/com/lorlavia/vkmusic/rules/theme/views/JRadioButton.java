/*
 * RadioButton themed from its XML attributes when it is built. The image colour tints each
 * compound drawable, the text colour sets the label colour, and the background is tinted or, when
 * absent, filled with a plain colour.
 */
package com.lorlavia.vkmusic.rules.theme.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.lorlavia.vkmusic.rules.theme.IJPropertyEventer;
import com.lorlavia.vkmusic.rules.theme.JPropertyReader;
import com.lorlavia.vkmusic.utils.ThemeResolver;

public final class JRadioButton extends RadioButton
        implements IJPropertyEventer {

    public JRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Runs after super, so the background and drawables from XML exist before the callbacks
        // reach them.
        JPropertyReader.inject(context, attrs, this);
    }


    @Override
    public void colorImage(int color) {
        // Tints each of the four compound drawable slots, not the radio button's own check mark.
        for (Drawable drawable : getCompoundDrawables()) {
            ThemeResolver.tintDrawable(drawable, color);
        }
    }

    @Override
    public void colorText(int color) {
        setTextColor(color);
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
