/*
 * Declares three stored integer filter choices, each reading 0 when never written.
 */
package com.lorlavia.vkmusic.prefs;

import org.androidannotations.annotations.sharedpreferences.SharedPref;

@SharedPref(SharedPref.Scope.UNIQUE)
public interface SSearchFiltersManager {
      int searchVariant();
      int sortVariant();
      int ownAudis();
}
