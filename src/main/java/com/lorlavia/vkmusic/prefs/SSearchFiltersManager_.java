/*
 * Persists three integer search options in the private file "SSearchFiltersManager", one key per
 * method name. Readers return fields bound to a key and a default. The editor from edit() writes
 * those keys on the same SharedPreferences, so a value written and applied is what the next read
 * returns.
 */
package com.lorlavia.vkmusic.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import org.androidannotations.api.sharedpreferences.EditorHelper;
import org.androidannotations.api.sharedpreferences.IntPrefEditorField;
import org.androidannotations.api.sharedpreferences.IntPrefField;
import org.androidannotations.api.sharedpreferences.SharedPreferencesHelper;

public final class SSearchFiltersManager_
    extends SharedPreferencesHelper
{


    public SSearchFiltersManager_(Context context) {
        super(context.getSharedPreferences("SSearchFiltersManager", Context.MODE_PRIVATE));
    }

    public SSearchFiltersManagerEditor_ edit() {
        return new SSearchFiltersManagerEditor_(getSharedPreferences());
    }

    public IntPrefField searchVariant() {
        // Every filter defaults to 0, so variant 0 is what is used before any choice is saved.
        return intField("searchVariant", 0);
    }

    public IntPrefField sortVariant() {
        return intField("sortVariant", 0);
    }

    public IntPrefField ownAudis() {
        // The key keeps the spelling ownAudis; changing it to another spelling would lose stored
        // values.
        return intField("ownAudis", 0);
    }

    public static final class SSearchFiltersManagerEditor_
        extends EditorHelper<SSearchFiltersManagerEditor_>
    {


        SSearchFiltersManagerEditor_(SharedPreferences sharedPreferences) {
            super(sharedPreferences);
        }

        public IntPrefEditorField<SSearchFiltersManagerEditor_> searchVariant() {
            return intField("searchVariant");
        }

        public IntPrefEditorField<SSearchFiltersManagerEditor_> sortVariant() {
            return intField("sortVariant");
        }

        public IntPrefEditorField<SSearchFiltersManagerEditor_> ownAudis() {
            return intField("ownAudis");
        }

    }

}
