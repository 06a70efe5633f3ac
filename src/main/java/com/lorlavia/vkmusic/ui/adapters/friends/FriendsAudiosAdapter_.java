/*
 * Subclass of FriendsAudiosAdapter that keeps a Context; because the constructor is private,
 * instances come only from getInstance_.
 */
package com.lorlavia.vkmusic.ui.adapters.friends;

import android.content.Context;

public final class FriendsAudiosAdapter_
    extends FriendsAudiosAdapter
{

    private Context context_;

    private FriendsAudiosAdapter_(Context context) {
        super();
        context_ = context;
        init_();
    }

    /**
     * Builds a new adapter on each call, so two callers never share one instance.
     */
    public static FriendsAudiosAdapter_ getInstance_(Context context) {
        return new FriendsAudiosAdapter_(context);
    }

    private void init_() {
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
