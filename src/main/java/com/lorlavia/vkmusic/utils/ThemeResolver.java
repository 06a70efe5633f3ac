/*
 * Applies tint colors to drawables and RemoteViews, and reads or writes three theme colors (neon,
 * text and background) through the SThemeColors_ preference store. When a color has not been
 * stored, reading falls back to the default color resource for that type.
 */
package com.lorlavia.vkmusic.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.RemoteViews;

import com.lorlavia.vkmusic.R;
import com.lorlavia.vkmusic.prefs.SThemeColors_;
import com.lorlavia.vkmusic.rules.theme.JColorType;

public abstract class ThemeResolver {


    public static void tintDrawable(@Nullable Drawable icon, @ColorInt int color) {
        if (icon != null) {
            // SRC_ATOP draws the color only where the drawable is opaque, so the icon keeps its
            // shape and alpha.
            icon.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        }
    }

    public static void tintDrawable(Drawable icon, ColorFilter color) {
        if (icon != null) {
            icon.setColorFilter(color);
        }
    }

    /**
     * Returns 0 when the context is null; otherwise it builds a new SThemeColors_ on the
     * application context for each call.
     */
    public static int readThemeColor(@Nullable Context context, @NonNull JColorType colorType) {
        int color = 0;
        if (context != null) {
            SThemeColors_ colors = new SThemeColors_(context.getApplicationContext());
            switch (colorType) {
                case NEON:
                    // getOr gives the stored color, or the default color resource when none is
                    // stored.
                    color = colors.colorNeon().getOr(context.getResources().getColor(R.color.app_theme_default_neon));
                    break;
                case TEXT:
                    color = colors.colorText().getOr(context.getResources().getColor(R.color.app_theme_default_text));
                    break;
                case BACKGROUND:
                    color = colors.colorBg().getOr(context.getResources().getColor(R.color.app_theme_default_bg));
                    break;
            }
        }
        return color;
    }


    public static void writeThemeColor(@Nullable Context context, @NonNull JColorType colorType, @ColorInt int color) {
        if (context != null) {
            // Each case opens its own editor and stores a single color; a null context makes the
            // call do nothing.
            SThemeColors_ colors = new SThemeColors_(context.getApplicationContext());
            switch (colorType) {
                case NEON:
                    colors.edit().colorNeon().put(color).apply();
                    break;
                case TEXT:
                    colors.edit().colorText().put(color).apply();
                    break;
                case BACKGROUND:
                    colors.edit().colorBg().put(color).apply();
                    break;
            }
        }
    }


    public static class Remote {

        public static void tintDrawable(RemoteViews rv, int viewId, @ColorInt int color) {
            if (rv != null) {
                // RemoteViews calls setColorFilter(int) on the target view by reflection when the
                // views are applied, so viewId must name a view that has that method.
                rv.setInt(viewId, "setColorFilter", color);
            }
        }


        public static void unTintDrawable(RemoteViews rv, int viewId) {
            // Implemented as a tint with a fully transparent color rather than by removing the
            // filter.
            tintDrawable(rv, viewId, Color.TRANSPARENT);
        }


        public static void tintBackground(RemoteViews rv, int viewId, @ColorInt int color) {
            if (rv != null) {
                // Calls setBackgroundColor on the target view when the RemoteViews are applied; a
                // null rv is ignored.
                rv.setInt(viewId, "setBackgroundColor", color);
            }
        }


        public static void tintText(RemoteViews rv, int viewId, @ColorInt int color) {
            if (rv != null) {
                // A null rv is ignored, as in the other Remote helpers.
                rv.setTextColor(viewId, color);
            }
        }


    }
}
