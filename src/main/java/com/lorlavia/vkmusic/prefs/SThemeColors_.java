/*
 * Stores three colour integers in the private preference file "SThemeColors", keyed by method
 * name. colorText(), colorBg() and colorNeon() return readers bound to a key and a default. edit()
 * returns an editor on the same SharedPreferences whose fields write those keys.
 */
package com.lorlavia.vkmusic.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import org.androidannotations.api.sharedpreferences.EditorHelper;
import org.androidannotations.api.sharedpreferences.IntPrefEditorField;
import org.androidannotations.api.sharedpreferences.IntPrefField;
import org.androidannotations.api.sharedpreferences.SharedPreferencesHelper;

public final class SThemeColors_
    extends SharedPreferencesHelper
{


    public SThemeColors_(Context context) {
        super(context.getSharedPreferences("SThemeColors", Context.MODE_PRIVATE));
    }

    public SThemeColorsEditor_ edit() {
        return new SThemeColorsEditor_(getSharedPreferences());
    }

    public IntPrefField colorText() {
        // An unset colour reads 0, which as an Android ARGB int is fully transparent black, so it
        // is invisible if used directly.
        return intField("colorText", 0);
    }

    public IntPrefField colorBg() {
        return intField("colorBg", 0);
    }

    public IntPrefField colorNeon() {
        return intField("colorNeon", 0);
    }

    public static final class SThemeColorsEditor_
        extends EditorHelper<SThemeColorsEditor_>
    {


        SThemeColorsEditor_(SharedPreferences sharedPreferences) {
            super(sharedPreferences);
        }

        /**
         * Returns a field typed to this editor, letting colorText, colorBg and colorNeon be set in
         * one chained edit.
         */
        public IntPrefEditorField<SThemeColorsEditor_> colorText() {
            return intField("colorText");
        }

        public IntPrefEditorField<SThemeColorsEditor_> colorBg() {
            return intField("colorBg");
        }

        public IntPrefEditorField<SThemeColorsEditor_> colorNeon() {
            return intField("colorNeon");
        }

    }

}
