/*
 * Toolbar layout with a title, an optional sub-title, an action icon, a slot for one extra view
 * and a menu icon drawn by a MovableGridDrawable. The drawable is created once the views are bound
 * and exposed through getMenuIconDrawable so callers can drive it.
 */
package com.lorlavia.vkmusic.custom.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorlavia.vkmusic.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.toolbar_just)
public class JToolbarView extends RelativeLayout {
    @ViewById(R.id.tvToolbarTitle_TJ)
    protected TextView titleView;

    @ViewById(R.id.tvToolbarSubTitle_TJ)
    protected TextView subTitleView;

    @ViewById(R.id.ivActionView_TJ)
    protected ImageView actionImageView;

    @ViewById(R.id.flAdditionalContent_TJ)
    protected FrameLayout additionalContentView;

    @ViewById(R.id.ivMenuView_TJ)
    protected ImageView menuGridImageView;
    private MovableGridDrawable movableGridDrawable;

    public JToolbarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @AfterViews
    protected void startInitialize() {
        // Until this runs, getMenuIconDrawable returns null.
        movableGridDrawable = new MovableGridDrawable(getResources());
        menuGridImageView.setImageDrawable(movableGridDrawable);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setSubTitle(String subTitle) {
        // Null or empty sub-titles are ignored, leaving the current text and visibility.
        if (!TextUtils.isEmpty(subTitle)) {
            subTitleView.setText(subTitle);
            subTitleView.setVisibility(VISIBLE);
        }
    }

    public void setActionIcon(int res, View.OnClickListener listener) {
        actionImageView.setImageResource(res);
        actionImageView.setOnClickListener(listener);
    }

    public void addContent(View view) {
        // The slot holds at most one view. Old content is always removed first, so passing null
        // just empties it.
        additionalContentView.removeAllViews();
        if (view != null) {
            additionalContentView.addView(view);
        }
    }

    public MovableGridDrawable getMenuIconDrawable() {
        return movableGridDrawable;
    }
}
