/*
 * Gives typed access to the private preference file named "SAppConfigs", which holds one boolean
 * under the key "isPortrait". Reads go through the field returned by isPortrait(), and writes go
 * through the editor from edit(). Both sides use the same SharedPreferences object and the same
 * key string.
 */
package com.lorlavia.vkmusic.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import org.androidannotations.api.sharedpreferences.BooleanPrefEditorField;
import org.androidannotations.api.sharedpreferences.BooleanPrefField;
import org.androidannotations.api.sharedpreferences.EditorHelper;
import org.androidannotations.api.sharedpreferences.SharedPreferencesHelper;

public final class SAppConfigs_
    extends SharedPreferencesHelper
{


    public SAppConfigs_(Context context) {
        super(context.getSharedPreferences("SAppConfigs", Context.MODE_PRIVATE));
    }

    public SAppConfigsEditor_ edit() {
        return new SAppConfigsEditor_(getSharedPreferences());
    }

    public BooleanPrefField isPortrait() {
        // The true default matches the interface's annotation, so an absent key reads as true.
        return booleanField("isPortrait", true);
    }

    public static final class SAppConfigsEditor_
        extends EditorHelper<SAppConfigsEditor_>
    {


        SAppConfigsEditor_(SharedPreferences sharedPreferences) {
            super(sharedPreferences);
        }

        public BooleanPrefEditorField<SAppConfigsEditor_> isPortrait() {
            return booleanField("isPortrait");
        }

    }

}
