/*
 * Subclass built only through the static getInstance_ factory, since the constructor is private;
 * it stores the Context and runs the empty init_ hook, and rebind swaps the Context and reruns it.
 */
package com.lorlavia.vkmusic.ui.adapters.audios;

import android.content.Context;

public final class AudiosNotBrowsableAdapter_
    extends AudiosNotBrowsableAdapter
{

    private Context context_;

    private AudiosNotBrowsableAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static AudiosNotBrowsableAdapter_ getInstance_(Context context) {
        return new AudiosNotBrowsableAdapter_(context);
    }

    private void init_() {
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
