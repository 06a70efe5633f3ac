/*
 * Keeps mountPath and mountLabel as strings in the private preference file "SThemeMount". Each
 * reader returns a field bound to its key with an empty-string default. edit() returns an editor
 * that writes the same keys on the same SharedPreferences.
 */
package com.lorlavia.vkmusic.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import org.androidannotations.api.sharedpreferences.EditorHelper;
import org.androidannotations.api.sharedpreferences.SharedPreferencesHelper;
import org.androidannotations.api.sharedpreferences.StringPrefEditorField;
import org.androidannotations.api.sharedpreferences.StringPrefField;

public final class SThemeMount_
    extends SharedPreferencesHelper
{


    public SThemeMount_(Context context) {
        super(context.getSharedPreferences("SThemeMount", Context.MODE_PRIVATE));
    }

    public SThemeMountEditor_ edit() {
        return new SThemeMountEditor_(getSharedPreferences());
    }

    public StringPrefField mountPath() {
        // Reading before any write yields an empty string, not null.
        return stringField("mountPath", "");
    }

    public StringPrefField mountLabel() {
        return stringField("mountLabel", "");
    }

    public static final class SThemeMountEditor_
        extends EditorHelper<SThemeMountEditor_>
    {


        SThemeMountEditor_(SharedPreferences sharedPreferences) {
            super(sharedPreferences);
        }

        /**
         * Path and label are written independently; setting one leaves the other's stored value
         * untouched.
         */
        public StringPrefEditorField<SThemeMountEditor_> mountPath() {
            return stringField("mountPath");
        }

        public StringPrefEditorField<SThemeMountEditor_> mountLabel() {
            return stringField("mountLabel");
        }

    }

}
