/*
 * Stores integer audio-effect settings in a private SharedPreferences file named by STORE_KEY,
 * using two static helpers that open that file on each call.
 */
package com.lorlavia.vkmusic.utils;

import android.content.Context;
import android.content.SharedPreferences;

public abstract class CacheOptions {

    public static final String KEY_BASS_BOOST_OPTION = "key_bass_boost_option";
    public static final String KEY_VIRTUALIZER_OPTION = "key_virtualizer_option";

    public static final String KEY_PRESET_OPTION = "key_preset_option";
    /**
     * This is a format pattern, not a key: String.format(KEY_BAND_OPTIONS, 2) gives
     * "key_store_band_options_2", one key per band.
     */
    public static final String KEY_BAND_OPTIONS = "key_store_band_options_%s";
    public static final String KEY_REVERB_OPTION = "key_reverb_option";

    private static final String STORE_KEY = "store_caching_box";

    private static SharedPreferences getShPrefs(Context context) {

        return context.getSharedPreferences(STORE_KEY, Context.MODE_PRIVATE);
    }

    public static void saveOptionsInt(Context context, String key, int value) {

        SharedPreferences.Editor shPrefsEditor = getShPrefs(context).edit();
        shPrefsEditor.putInt(key, value);
        // apply writes to disk in the background, but getOptionsInt sees the new value in memory
        // at once.
        shPrefsEditor.apply();
    }

    public static int getOptionsInt(Context context, String key, int defaultVal) {

        return getShPrefs(context).getInt(key, defaultVal);
    }
}
