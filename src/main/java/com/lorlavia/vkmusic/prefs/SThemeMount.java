/*
 * Declares two stored strings, mountPath and mountLabel, both empty when unset.
 */
package com.lorlavia.vkmusic.prefs;

import org.androidannotations.annotations.sharedpreferences.SharedPref;

@SharedPref(SharedPref.Scope.UNIQUE)
public interface SThemeMount {

    String mountPath();
    String mountLabel();
}
