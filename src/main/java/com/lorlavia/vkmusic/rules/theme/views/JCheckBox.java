/*
 * CheckBox themed from its XML attributes through JPropertyReader at construction. The image
 * colour tints the compound drawables, the text colour sets the label colour, and the background
 * colour always sets a plain colour.
 */
package com.lorlavia.vkmusic.rules.theme.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.CheckBox;

import com.lorlavia.vkmusic.rules.theme.IJPropertyEventer;
import com.lorlavia.vkmusic.rules.theme.JPropertyReader;
import com.lorlavia.vkmusic.utils.ThemeResolver;

public final class JCheckBox extends CheckBox
        implements IJPropertyEventer {

    public JCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Runs after super, so the drawables from XML are in place before the callbacks tint them.
        JPropertyReader.inject(context, attrs, this);
    }


    @Override
    public void colorImage(int color) {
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
        // Replaces the background with a plain colour even when a background drawable exists,
        // unlike the sibling views that tint it.
        setBackgroundColor(color);
    }
}
