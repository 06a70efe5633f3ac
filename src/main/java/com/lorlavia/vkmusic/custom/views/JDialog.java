/*
 * Cancelable dialog with no title and a transparent window background, so only the content's own
 * drawing shows.
 */
package com.lorlavia.vkmusic.custom.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

public class JDialog extends Dialog {

    public JDialog(Context context) {
        super(context);
        setCancelable(true);
        // Has to come before any content view is set, which is why it runs in the constructor.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
