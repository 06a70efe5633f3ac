package com.lorlavia.vkmusic.player;

import android.content.Context;

import org.androidannotations.api.builder.ServiceIntentBuilder;

/**
 * Injects the three managers of VKAudioService before its onCreate registers them. Start and stop
 * it through intent(context).
 */
public final class VKAudioService_
    extends VKAudioService
{


    @Override
    public void onCreate() {
        // init_ runs before super.onCreate, which calls register on the managers.
        init_();
        super.onCreate();
    }

    private void init_() {
        phoneCallingManager = PhoneCallingManager_.getInstance_(this);
        notificationPlayer = NotificationPlayer_.getInstance_(this);
        mediaButtonManager = MediaButtonManager_.getInstance_(this);
    }

    public static VKAudioService_.IntentBuilder_ intent(Context context) {
        return new VKAudioService_.IntentBuilder_(context);
    }

    public static class IntentBuilder_
        extends ServiceIntentBuilder<VKAudioService_.IntentBuilder_>
    {


        public IntentBuilder_(Context context) {
            // The intent names VKAudioService_, the class declared in the manifest.
            super(context, VKAudioService_.class);
        }

    }

}
