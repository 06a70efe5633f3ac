/*
 * Reads three optional integer attributes of the VKAudioTheme styleable from a view's XML. Each
 * one that is present becomes a JColorType, ThemeResolver resolves that role to a colour for the
 * context, and the colour goes to the matching IJPropertyEventer callback. Views call inject from
 * their constructors, and a callback runs only for an attribute that was set.
 */
package com.lorlavia.vkmusic.rules.theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.lorlavia.vkmusic.R;
import com.lorlavia.vkmusic.utils.ThemeResolver;

public abstract class JPropertyReader {

    public static void inject(Context context, AttributeSet attrs, IJPropertyEventer injectedView) {
        // With no context nothing is read and no callback fires.
        if (context == null) {
            return;
        }
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.VKAudioTheme);
        // -1 marks an absent attribute.
        int imageColor = ta.getInt(R.styleable.VKAudioTheme_jImageColor, -1);
        int textColor = ta.getInt(R.styleable.VKAudioTheme_jTextColor, -1);
        int bgColor = ta.getInt(R.styleable.VKAudioTheme_jBgColor, -1);
        // All three values are read before recycling, because the TypedArray must not be used
        // after recycle.
        ta.recycle();
        // For example, jImageColor set to 1 maps to TEXT, and the theme's text colour is passed to
        // colorImage.
        if (imageColor >= 0) {
            injectedView.colorImage(ThemeResolver.readThemeColor(context, JColorType.valueOf(imageColor)));
        }
        if (textColor >= 0) {
            injectedView.colorText(ThemeResolver.readThemeColor(context, JColorType.valueOf(textColor)));
        }
        if (bgColor >= 0) {
            injectedView.colorBg(ThemeResolver.readThemeColor(context, JColorType.valueOf(bgColor)));
        }
    }

}
