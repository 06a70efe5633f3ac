/*
 * Declares one stored boolean setting, isPortrait, which reads as true until something writes
 * another value.
 */
package com.lorlavia.vkmusic.prefs;

import org.androidannotations.annotations.sharedpreferences.DefaultBoolean;
import org.androidannotations.annotations.sharedpreferences.SharedPref;

@SharedPref(SharedPref.Scope.UNIQUE)
public interface SAppConfigs {
    @DefaultBoolean(true)
    boolean isPortrait();
}
