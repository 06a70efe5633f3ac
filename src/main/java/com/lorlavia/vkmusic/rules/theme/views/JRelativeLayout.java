/*
 * RelativeLayout that honours only the theme background attribute. It tints an existing background
 * drawable, or sets a plain colour when there is none. The image and text attributes have no
 * effect.
 */
package com.lorlavia.vkmusic.rules.theme.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.lorlavia.vkmusic.rules.theme.IJPropertyEventer;
import com.lorlavia.vkmusic.rules.theme.JPropertyReader;
import com.lorlavia.vkmusic.utils.ThemeResolver;

public final class JRelativeLayout extends RelativeLayout
        implements IJPropertyEventer {

    public JRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        JPropertyReader.inject(context, attrs, this);
    }

    /**
     * A layout has no image or text to colour, so these attributes are ignored.
     */
    @Override
    public void colorImage(int color) {
    }

    @Override
    public void colorText(int color) {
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
