/*
 * Subclass of GroupsAdapter that keeps a Context; because the constructor is private, instances
 * come only from getInstance_.
 */
package com.lorlavia.vkmusic.ui.adapters.groups;

import android.content.Context;

public final class GroupsAdapter_
    extends GroupsAdapter
{

    private Context context_;

    private GroupsAdapter_(Context context) {
        super();
        context_ = context;
        init_();
    }

    /**
     * Builds a new adapter on each call; nothing is cached.
     */
    public static GroupsAdapter_ getInstance_(Context context) {
        return new GroupsAdapter_(context);
    }

    private void init_() {
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
