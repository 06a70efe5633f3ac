/*
 * Backs localizationAudios with the private preference file "SPopularManager".
 * localizationAudios() reads the int key, and edit() returns an editor that writes the same key on
 * the same SharedPreferences.
 */
package com.lorlavia.vkmusic.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import org.androidannotations.api.sharedpreferences.EditorHelper;
import org.androidannotations.api.sharedpreferences.IntPrefEditorField;
import org.androidannotations.api.sharedpreferences.IntPrefField;
import org.androidannotations.api.sharedpreferences.SharedPreferencesHelper;

public final class SPopularManager_
    extends SharedPreferencesHelper
{


    public SPopularManager_(Context context) {
        super(context.getSharedPreferences("SPopularManager", Context.MODE_PRIVATE));
    }

    public SPopularManagerEditor_ edit() {
        return new SPopularManagerEditor_(getSharedPreferences());
    }

    public IntPrefField localizationAudios() {
        // No default is declared, so an unset value reads as 0, and a caller cannot tell it apart
        // from a stored 0.
        return intField("localizationAudios", 0);
    }

    public static final class SPopularManagerEditor_
        extends EditorHelper<SPopularManagerEditor_>
    {


        SPopularManagerEditor_(SharedPreferences sharedPreferences) {
            super(sharedPreferences);
        }

        /**
         * This key string must match the reader's, otherwise the written value is never read back.
         */
        public IntPrefEditorField<SPopularManagerEditor_> localizationAudios() {
            return intField("localizationAudios");
        }

    }

}
