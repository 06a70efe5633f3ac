/*
 * Generated singleton holder for AdsManager. The first getInstance_ call builds the instance on
 * the application context, so no Activity is held, injects the preferences and root context, and
 * then runs init. Later calls return the same instance and ignore their context argument. The
 * view-change notifier is cleared while the instance is built and restored afterwards.
 */
package com.lorlavia.vkmusic.utils;

import android.content.Context;

import com.lorlavia.vkmusic.prefs.SUserManager_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AdsManager_
        extends AdsManager {

    private static AdsManager_ instance_;
    private Context context_;

    private AdsManager_(Context context) {
        context_ = context;
    }

    public static AdsManager_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new AdsManager_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        userManagerPrefs = new SUserManager_(context_);
        rootContext = context_;
        init();
    }

}
