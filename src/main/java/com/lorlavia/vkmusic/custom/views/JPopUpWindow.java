package com.lorlavia.vkmusic.custom.views;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import org.androidannotations.annotations.EBean;

/**
 * A popup sized to its content, on the platform's popup background. It takes focus, so text
 * fields in it can be typed into, and a touch outside closes it.
 */
@EBean
public class JPopUpWindow extends PopupWindow {

    public JPopUpWindow(Context context) {
        super(context);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
    }
}
