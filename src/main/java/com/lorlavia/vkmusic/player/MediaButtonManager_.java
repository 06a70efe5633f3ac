/*
 * Generated bean subclass of MediaButtonManager that injects the audio service and context.
 * getInstance_ builds a new instance on every call, and rebind reruns the injection with another
 * context.
 */
package com.lorlavia.vkmusic.player;

import android.content.Context;
import android.media.AudioManager;

public final class MediaButtonManager_ extends MediaButtonManager {

    private Context context_;

    private MediaButtonManager_(Context context) {
        context_ = context;
        init_();
    }

    public static MediaButtonManager_ getInstance_(Context context) {
        return new MediaButtonManager_(context);
    }

    private void init_() {
        // The audio service always comes from the application context, while the context field
        // keeps the context that was passed in.
        audioManager = (AudioManager) context_.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        context = context_;
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }
}
