package com.lorlavia.vkmusic.player.download_service;

import android.content.Context;

import com.lorlavia.vkmusic.prefs.SThemeMount_;

import org.androidannotations.api.builder.ServiceIntentBuilder;

/**
 * Injects the preferences of DownloadService. Queue work through intent(context).extra(..).start().
 */
public final class DownloadService_
    extends DownloadService
{


    @Override
    public void onCreate() {
        // The preferences are set before super.onCreate, so they are ready for every intent.
        init_();
        super.onCreate();
    }

    private void init_() {
        themeMountPrefs = new SThemeMount_(this);
    }

    public static DownloadService_.IntentBuilder_ intent(Context context) {
        return new DownloadService_.IntentBuilder_(context);
    }

    public static class IntentBuilder_
        extends ServiceIntentBuilder<DownloadService_.IntentBuilder_>
    {


        public IntentBuilder_(Context context) {
            // The intent names DownloadService_, the class declared in the manifest.
            super(context, DownloadService_.class);
        }

    }

}
