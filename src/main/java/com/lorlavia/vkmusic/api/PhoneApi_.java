package com.lorlavia.vkmusic.api;

import android.content.Context;

import com.lorlavia.vkmusic.api.models.VKApiMusic;

import java.util.ArrayList;

import org.androidannotations.api.BackgroundExecutor;

/**
 * Gives PhoneApi its root context and moves loadPhoneAudios onto a background thread.
 */
public final class PhoneApi_
    extends PhoneApi
{

    private Context context_;

    private PhoneApi_(Context context) {
        context_ = context;
        init_();
    }

    /**
     * Returns a new instance on every call, bound to the given context (the calling activity).
     */
    public static PhoneApi_ getInstance_(Context context) {
        return new PhoneApi_(context);
    }

    private void init_() {
        context = context_;
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    public <T extends VKApiMusic> void loadPhoneAudios(final IRequestListener<ArrayList<T>> responseListener, final boolean canUploading) {
        // Returns at once; the media scan and the listener call both run on the executor thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    PhoneApi_.super.loadPhoneAudios(responseListener, canUploading);
                } catch (Throwable e) {
                    // Anything thrown goes to the default uncaught handler instead of being lost
                    // on the executor thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }
}
