/*
 * Subclass of UploadAudioApi that holds a Context; getInstance_ builds a new instance on every
 * call, and rebind replaces the stored context and reruns init_.
 */
package com.lorlavia.vkmusic.api;

import android.content.Context;

public final class UploadAudioApi_
    extends UploadAudioApi
{

    private Context context_;

    private UploadAudioApi_(Context context) {
        context_ = context;
        init_();
    }

    public static UploadAudioApi_ getInstance_(Context context) {
        return new UploadAudioApi_(context);
    }

    private void init_() {
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
