/*
 * Generated singleton holder for OwnerUserManager. The first getInstance_ call builds the instance
 * on the application context and gives it a preferences object. Later calls return the same
 * instance, whatever context they pass. The view-change notifier is set to null during
 * construction and then restored.
 */
package com.lorlavia.vkmusic.utils;

import android.content.Context;

import com.lorlavia.vkmusic.prefs.SUserManager_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class OwnerUserManager_
        extends OwnerUserManager {

    private static OwnerUserManager_ instance_;
    private Context context_;

    private OwnerUserManager_(Context context) {
        context_ = context;
    }

    public static OwnerUserManager_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new OwnerUserManager_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        userManagerPrefs = new SUserManager_(context_);
    }

}
