/*
 * Subclass built only through the static getInstance_ factory, since the constructor is private;
 * it keeps a Context that rebind replaces, running the empty init_ hook each time.
 */
package com.lorlavia.vkmusic.ui.adapters.audios;

import android.content.Context;

public final class AudiosUploadAdapter_
    extends AudiosUploadAdapter
{

    private Context context_;

    private AudiosUploadAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static AudiosUploadAdapter_ getInstance_(Context context) {
        return new AudiosUploadAdapter_(context);
    }

    private void init_() {
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
