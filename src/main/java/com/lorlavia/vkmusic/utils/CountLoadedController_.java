/*
 * Generated factory for CountLoadedController. Each getInstance_ call returns a new instance, and
 * because init_ is empty, rebind only swaps the stored context.
 */
package com.lorlavia.vkmusic.utils;

import android.content.Context;

public final class CountLoadedController_
        extends CountLoadedController {

    private Context context_;

    private CountLoadedController_(Context context) {
        context_ = context;
        init_();
    }

    public static CountLoadedController_ getInstance_(Context context) {
        return new CountLoadedController_(context);
    }

    private void init_() {
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
