/*
 * TextView themed from its XML attributes when it is built. The image colour tints each compound
 * drawable, and the text colour sets the text colour. The background is tinted or, when absent,
 * filled with a plain colour. The class is not final, so subclasses inherit this behaviour.
 */
package com.lorlavia.vkmusic.rules.theme.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.lorlavia.vkmusic.rules.theme.IJPropertyEventer;
import com.lorlavia.vkmusic.rules.theme.JPropertyReader;
import com.lorlavia.vkmusic.utils.ThemeResolver;

public class JTextView extends TextView implements IJPropertyEventer {

    public JTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Runs after super, so the XML drawables and background are in place before the callbacks
        // tint them.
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
        // Tinting keeps the shape of an XML background drawable; the plain colour is only a
        // fallback.
        if (getBackground() != null) {
            ThemeResolver.tintDrawable(getBackground(), color);
        } else {
            setBackgroundColor(color);
        }
    }
}
