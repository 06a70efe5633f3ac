/*
 * Subclass of AudiosChoosableAdapter that getInstance_ creates anew on every call, holding the
 * given context; rebind replaces that context and runs the empty init_ again.
 */
package com.lorlavia.vkmusic.ui.adapters.audios;

import android.content.Context;

public final class AudiosChoosableAdapter_
    extends AudiosChoosableAdapter
{

    private Context context_;

    private AudiosChoosableAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static AudiosChoosableAdapter_ getInstance_(Context context) {
        return new AudiosChoosableAdapter_(context);
    }

    private void init_() {
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
