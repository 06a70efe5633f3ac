/*
 * Backs the seven music settings with the private preference file "SMusicParams", storing each
 * under a key equal to its method name. Each reader method returns a field bound to one key and
 * its default, so an absent key yields that default. edit() returns an editor over the same
 * SharedPreferences, and its matching methods write those keys. Readers and editor must use
 * identical key strings, or writes land where no reader looks.
 */
package com.lorlavia.vkmusic.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import org.androidannotations.api.sharedpreferences.BooleanPrefEditorField;
import org.androidannotations.api.sharedpreferences.BooleanPrefField;
import org.androidannotations.api.sharedpreferences.EditorHelper;
import org.androidannotations.api.sharedpreferences.SharedPreferencesHelper;

public final class SMusicParams_
    extends SharedPreferencesHelper
{


    public SMusicParams_(Context context) {
        // The file name is the storage identity; renaming it starts from an empty file, and every
        // setting falls back to its default.
        super(context.getSharedPreferences("SMusicParams", Context.MODE_PRIVATE));
    }

    public SMusicParamsEditor_ edit() {
        return new SMusicParamsEditor_(getSharedPreferences());
    }

    public BooleanPrefField isShuffle() {
        return booleanField("isShuffle", false);
    }

    public BooleanPrefField isRepeat() {
        return booleanField("isRepeat", false);
    }

    public BooleanPrefField isBroadcasting() {
        return booleanField("isBroadcasting", false);
    }

    public BooleanPrefField showCovers() {
        // True here, unlike the other six, so covers show before anything has been written.
        return booleanField("showCovers", true);
    }

    public BooleanPrefField useEqualizer() {
        return booleanField("useEqualizer", false);
    }

    public BooleanPrefField bassBoost() {
        return booleanField("bassBoost", false);
    }

    public BooleanPrefField virtualizer() {
        return booleanField("virtualizer", false);
    }

    /**
     * Editor methods return a field typed to this editor, so several puts can be chained before
     * one apply.
     */
    public static final class SMusicParamsEditor_
        extends EditorHelper<SMusicParamsEditor_>
    {


        SMusicParamsEditor_(SharedPreferences sharedPreferences) {
            super(sharedPreferences);
        }

        public BooleanPrefEditorField<SMusicParamsEditor_> isShuffle() {
            return booleanField("isShuffle");
        }

        public BooleanPrefEditorField<SMusicParamsEditor_> isRepeat() {
            return booleanField("isRepeat");
        }

        public BooleanPrefEditorField<SMusicParamsEditor_> isBroadcasting() {
            return booleanField("isBroadcasting");
        }

        public BooleanPrefEditorField<SMusicParamsEditor_> showCovers() {
            return booleanField("showCovers");
        }

        public BooleanPrefEditorField<SMusicParamsEditor_> useEqualizer() {
            return booleanField("useEqualizer");
        }

        public BooleanPrefEditorField<SMusicParamsEditor_> bassBoost() {
            return booleanField("bassBoost");
        }

        public BooleanPrefEditorField<SMusicParamsEditor_> virtualizer() {
            return booleanField("virtualizer");
        }

    }

}
