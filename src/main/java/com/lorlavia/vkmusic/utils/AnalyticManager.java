/*
 * Sends app usage events to Firebase Analytics, and the public constants are the category and
 * action strings that callers pass in. The generated singleton calls initAnalyticFirebase after
 * injecting the context, so sendEvent has a FirebaseAnalytics instance to log through.
 */
package com.lorlavia.vkmusic.utils;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean(scope = EBean.Scope.Singleton)
public class AnalyticManager {

    public static final String CATEGORY_SELECT_MENU = "Select Menu";

    public static final String CATEGORY_LOGIN = "Login Screen";
    public static final String VALUE_LOGIN = "Log In";
    public static final String VALUE_TRY_LOCAL = "Try Local";

    public static final String CATEGORY_SETTINGS = "Settings";
    public static final String VALUE_LOGOUT = "Log Out";
    public static final String VALUE_QUESTIONS = "Questions/Answers";
    public static final String VALUE_CHANGE_THEME = "Chane Theme";
    public static final String VALUE_CHANGE_STORAGE = "Chane Storage";
    public static final String VALUE_CLEAR_CACHE = "Clear Cache";

    public static final String KEY_CHANGE_ORIENTATION = "Change Orientation";
    public static final String KEY_SEE_COVERS = "See Covers";

    @RootContext
    protected Context rootContext;

    private FirebaseAnalytics firebaseAnalytics;

    @AfterInject
    protected void initAnalyticFirebase() {

        this.firebaseAnalytics = FirebaseAnalytics.getInstance(this.rootContext);
    }

    /**
     * Every event is logged as SELECT_CONTENT, with the category as content type and the action as
     * item name. For example, sendEvent(CATEGORY_SETTINGS, VALUE_CLEAR_CACHE) logs content type
     * "Settings" with item name "Clear Cache".
     */
    public void sendEvent(String category, String action) {

        Bundle params = new Bundle();
        params.putSerializable(FirebaseAnalytics.Param.ITEM_NAME, action);
        params.putSerializable(FirebaseAnalytics.Param.CONTENT_TYPE, category);
        this.firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
    }

}
