/*
 * Persists user state in the private preference file "SUserManager": a string under
 * currentUserGson, a boolean premium flag and two int counters. Reader methods return fields bound
 * to each key and its default. edit() returns an editor on the same SharedPreferences whose fields
 * write those keys, and a changed counter is seen by readers only once the edit is applied.
 */
package com.lorlavia.vkmusic.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import org.androidannotations.api.sharedpreferences.BooleanPrefEditorField;
import org.androidannotations.api.sharedpreferences.BooleanPrefField;
import org.androidannotations.api.sharedpreferences.EditorHelper;
import org.androidannotations.api.sharedpreferences.IntPrefEditorField;
import org.androidannotations.api.sharedpreferences.IntPrefField;
import org.androidannotations.api.sharedpreferences.SharedPreferencesHelper;
import org.androidannotations.api.sharedpreferences.StringPrefEditorField;
import org.androidannotations.api.sharedpreferences.StringPrefField;

public final class SUserManager_
    extends SharedPreferencesHelper
{


    public SUserManager_(Context context) {
        super(context.getSharedPreferences("SUserManager", Context.MODE_PRIVATE));
    }

    public SUserManagerEditor_ edit() {
        return new SUserManagerEditor_(getSharedPreferences());
    }

    public StringPrefField currentUserGson() {
        // An empty string, not null, is returned when no value has been stored.
        return stringField("currentUserGson", "");
    }

    public BooleanPrefField isPremiumAccount() {
        return booleanField("isPremiumAccount", false);
    }

    public IntPrefField countFreeCacheAudio() {
        // The defaults 5 and 6 here repeat the annotated defaults in the interface.
        return intField("countFreeCacheAudio", 5);
    }

    public IntPrefField interstitialChecker() {
        return intField("interstitialChecker", 6);
    }

    public static final class SUserManagerEditor_
        extends EditorHelper<SUserManagerEditor_>
    {


        SUserManagerEditor_(SharedPreferences sharedPreferences) {
            super(sharedPreferences);
        }

        public StringPrefEditorField<SUserManagerEditor_> currentUserGson() {
            return stringField("currentUserGson");
        }

        public BooleanPrefEditorField<SUserManagerEditor_> isPremiumAccount() {
            return booleanField("isPremiumAccount");
        }

        /**
         * A write replaces the stored int outright; there is no increment operation, so a change
         * relative to the current count needs a read first.
         */
        public IntPrefEditorField<SUserManagerEditor_> countFreeCacheAudio() {
            return intField("countFreeCacheAudio");
        }

        public IntPrefEditorField<SUserManagerEditor_> interstitialChecker() {
            return intField("interstitialChecker");
        }

    }

}
