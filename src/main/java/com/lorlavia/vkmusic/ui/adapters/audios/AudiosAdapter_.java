/*
 * Subclass of AudiosAdapter that getInstance_ creates anew on every call, holding the given
 * context; rebind swaps that context and reruns the empty init_.
 */
package com.lorlavia.vkmusic.ui.adapters.audios;

import android.content.Context;

public final class AudiosAdapter_
    extends AudiosAdapter
{

    private Context context_;

    private AudiosAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static AudiosAdapter_ getInstance_(Context context) {
        return new AudiosAdapter_(context);
    }

    private void init_() {
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
