/*
 * Generated singleton holder for AnalyticManager. The first getInstance_ call creates the instance
 * on the application context, sets its root context and calls initAnalyticFirebase. Every later
 * call returns that instance, whatever context is passed. The view-change notifier is set to null
 * during construction and put back afterwards.
 */
package com.lorlavia.vkmusic.utils;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AnalyticManager_
        extends AnalyticManager {

    private static AnalyticManager_ instance_;
    private Context context_;

    private AnalyticManager_(Context context) {
        context_ = context;
    }

    public static AnalyticManager_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new AnalyticManager_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        rootContext = context_;
        initAnalyticFirebase();
    }

}
