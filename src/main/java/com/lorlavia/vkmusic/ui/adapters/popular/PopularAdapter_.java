/*
 * Subclass of PopularAdapter that keeps a Context; because the constructor is private, instances
 * come only from getInstance_.
 */
package com.lorlavia.vkmusic.ui.adapters.popular;

import android.content.Context;

public final class PopularAdapter_
    extends PopularAdapter
{

    private Context context_;

    private PopularAdapter_(Context context) {
        super();
        context_ = context;
        init_();
    }

    /**
     * Builds a new adapter on each call; nothing is cached.
     */
    public static PopularAdapter_ getInstance_(Context context) {
        return new PopularAdapter_(context);
    }

    private void init_() {
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
