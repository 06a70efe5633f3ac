/*
 * Subclass of AlbumsAdapter that getInstance_ creates anew on every call, holding the given
 * context; rebind swaps that context and reruns the empty init_.
 */
package com.lorlavia.vkmusic.ui.adapters.albums;

import android.content.Context;

public final class AlbumsAdapter_
    extends AlbumsAdapter
{

    private Context context_;

    private AlbumsAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static AlbumsAdapter_ getInstance_(Context context) {
        return new AlbumsAdapter_(context);
    }

    private void init_() {
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
