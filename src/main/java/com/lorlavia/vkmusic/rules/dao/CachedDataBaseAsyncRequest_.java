/*
 * Subclass that wires the annotated base class and moves its two annotated methods onto other
 * threads. The private constructor stores the context, and init_ copies it into the base field,
 * opens a DatabaseHelper through OpenHelperManager and obtains the CachedAudio DAO from it.
 * executeGetAllCachedAudios becomes a BackgroundExecutor task, and downloadSuccess is posted
 * through UiThreadExecutor, so a scan started anywhere reports on the main thread. getInstance_
 * builds a new object on every call, and rebind swaps the context and redoes the wiring.
 */
package com.lorlavia.vkmusic.rules.dao;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.lorlavia.vkmusic.api.models.VKApiMusic;

import java.sql.SQLException;
import java.util.ArrayList;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;

public final class CachedDataBaseAsyncRequest_
    extends CachedDataBaseAsyncRequest
{

    /**
     * Context given at creation or by rebind; init_ copies it into the base class's context field.
     */
    private Context context_;
    /**
     * Helper that supplies the DAO; each init_ call acquires one reference.
     */
    private DatabaseHelper databaseHelper_;

    private CachedDataBaseAsyncRequest_(Context context) {
        context_ = context;
        init_();
    }

    public static CachedDataBaseAsyncRequest_ getInstance_(Context context) {
        return new CachedDataBaseAsyncRequest_(context);
    }

    private void init_() {
        context = context_;
        databaseHelper_ = OpenHelperManager.getHelper(context_, DatabaseHelper.class);
        try {
            cachedAudioDao = databaseHelper_.getDao(CachedAudio.class);
        } catch (SQLException e) {
            // A DAO failure is logged and construction carries on.
            Log.e("CachedDataBaseAsyncRequ", "Could not create DAO cachedAudioDao", e);
        }
    }

    public void rebind(Context context) {
        context_ = context;
        // The helper taken by the last init is given back before init takes one again.
        OpenHelperManager.releaseHelper();
        init_();
    }

    @Override
    protected void downloadSuccess(final ArrayList<VKApiMusic> cachedAudios) {
        // Empty id and zero delay: the base method is posted to the UI thread to run as soon as
        // possible.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                CachedDataBaseAsyncRequest_.super.downloadSuccess(cachedAudios);
            }
        }, 0L);
    }

    @Override
    protected void executeGetAllCachedAudios() {
        // Task with an empty id, no delay and an empty serial key, run on BackgroundExecutor's
        // threads.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    CachedDataBaseAsyncRequest_.super.executeGetAllCachedAudios();
                } catch (Throwable e) {
                    // Anything thrown by the scan is handed to the default uncaught-exception
                    // handler, so it is not lost inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }
}
