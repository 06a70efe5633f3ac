/*
 * Declares three stored integers, colorText, colorBg and colorNeon, each defaulting to 0.
 */
package com.lorlavia.vkmusic.prefs;

import org.androidannotations.annotations.sharedpreferences.SharedPref;

@SharedPref(SharedPref.Scope.UNIQUE)
public interface SThemeColors {
    int colorText();
    int colorBg();
    int colorNeon();
}
