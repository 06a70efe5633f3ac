/*
 * TextView that takes theme colours from its XML attributes through JPropertyReader while it is
 * being built. The image colour tints each compound drawable, and the text colour sets the text
 * colour. The background colour tints the existing background, or fills in a plain colour when
 * there is none.
 */
package com.lorlavia.vkmusic.rules.theme.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.lorlavia.vkmusic.rules.theme.IJPropertyEventer;
import com.lorlavia.vkmusic.rules.theme.JPropertyReader;
import com.lorlavia.vkmusic.utils.ThemeResolver;

public final class JButtonView extends TextView
        implements IJPropertyEventer {

    public JButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Called after super, so the XML background and compound drawables already exist when the
        // callbacks use them.
        JPropertyReader.inject(context, attrs, this);
    }


    @Override
    public void colorImage(int color) {
        // getCompoundDrawables returns the start, top, end and bottom slots, and each slot is
        // passed to the tint.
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
