/*
 * Generated singleton accessor for NotificationPlayer. The first call builds the instance from the
 * application context, and every later call returns that same instance and ignores its argument.
 */
package com.lorlavia.vkmusic.player;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NotificationPlayer_ extends NotificationPlayer {

    private static NotificationPlayer_ instance_;

    private Context context_;

    private NotificationPlayer_(Context context) {
        super(context);
        context_ = context;
    }

    public static NotificationPlayer_ getInstance_(Context context) {
        if (instance_ == null) {
            // The view-change notifier is set to null while the bean is built and restored
            // afterwards.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new NotificationPlayer_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
    }

}
