/*
 * Generated factory for NextFromLoadedController. Each getInstance_ call builds a separate
 * instance, so paging offsets are not shared between callers. rebind only replaces the held
 * context, because init_ is empty.
 */
package com.lorlavia.vkmusic.utils;

import android.content.Context;

public final class NextFromLoadedController_
        extends NextFromLoadedController {

    private Context context_;

    private NextFromLoadedController_(Context context) {
        context_ = context;
        init_();
    }

    public static NextFromLoadedController_ getInstance_(Context context) {
        return new NextFromLoadedController_(context);
    }

    private void init_() {
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
