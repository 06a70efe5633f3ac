/*
 * Declares seven boolean playback and display settings stored together in one private preference
 * file; each reads false until written, except showCovers, which reads true when absent.
 */
package com.lorlavia.vkmusic.prefs;

import org.androidannotations.annotations.sharedpreferences.DefaultBoolean;
import org.androidannotations.annotations.sharedpreferences.SharedPref;

@SharedPref(SharedPref.Scope.UNIQUE)
public interface SMusicParams {
    @DefaultBoolean(false)
    boolean isShuffle();

    @DefaultBoolean(false)
    boolean isRepeat();

    @DefaultBoolean(false)
    boolean isBroadcasting();

    @DefaultBoolean(true)
    boolean showCovers();

    @DefaultBoolean(false)
    boolean useEqualizer();

    @DefaultBoolean(false)
    boolean bassBoost();

    @DefaultBoolean(false)
    boolean virtualizer();
}
