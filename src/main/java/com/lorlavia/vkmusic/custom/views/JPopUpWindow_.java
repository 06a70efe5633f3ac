package com.lorlavia.vkmusic.custom.views;

import android.content.Context;

/**
 * Not a singleton: each getInstance_ returns a new popup, built on the given context.
 */
public final class JPopUpWindow_
        extends JPopUpWindow {

    private Context context_;

    private JPopUpWindow_(Context context) {
        super(context);
        context_ = context;
        init_();
    }

    public static JPopUpWindow_ getInstance_(Context context) {
        return new JPopUpWindow_(context);
    }

    private void init_() {
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
