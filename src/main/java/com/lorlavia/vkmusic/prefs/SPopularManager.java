/*
 * Declares one stored integer, localizationAudios, with no explicit default.
 */
package com.lorlavia.vkmusic.prefs;

import org.androidannotations.annotations.sharedpreferences.SharedPref;

@SharedPref(SharedPref.Scope.UNIQUE)
public interface SPopularManager {
      int localizationAudios();
}
