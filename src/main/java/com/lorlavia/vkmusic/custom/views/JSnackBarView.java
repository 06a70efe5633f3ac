/*
 * Snackbar-style layout with a title, an optional sub-title and an action button, filled through
 * setters once its views are bound.
 */
package com.lorlavia.vkmusic.custom.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorlavia.vkmusic.R;
import com.lorlavia.vkmusic.rules.theme.views.JButtonView;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_snack_bar)
public class JSnackBarView extends RelativeLayout {
    @ViewById(R.id.tvSnackBarTitle_VSB)
    protected TextView titleView;

    @ViewById(R.id.tvSnackBarSubTitle_VSB)
    protected TextView subTitleView;

    @ViewById(R.id.btnSnackBarAction_VSB)
    protected JButtonView actionView;

    public JSnackBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The text and the click listener both go to the same button. Callers must wait until the
     * views are bound.
     */
    public void setActionInfo(String text, View.OnClickListener listener) {
        actionView.setText(text);
        actionView.setOnClickListener(listener);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setSubTitle(String subTitle) {
        // Null or empty input is ignored, so the sub-title keeps its current text and visibility.
        if (!TextUtils.isEmpty(subTitle)) {
            subTitleView.setText(subTitle);
            subTitleView.setVisibility(VISIBLE);
        }
    }
}
