/*
 * Declares four stored user settings: a string, a boolean defaulting to false, and two counters
 * defaulting to 5 and 6.
 */
package com.lorlavia.vkmusic.prefs;

import org.androidannotations.annotations.sharedpreferences.DefaultBoolean;
import org.androidannotations.annotations.sharedpreferences.DefaultInt;
import org.androidannotations.annotations.sharedpreferences.SharedPref;

@SharedPref(value = SharedPref.Scope.UNIQUE)
public interface SUserManager {
    String currentUserGson();
    @DefaultBoolean(false)
    boolean isPremiumAccount();

    @DefaultInt(5)
    int countFreeCacheAudio();

    @DefaultInt(6)
    int interstitialChecker();
}
