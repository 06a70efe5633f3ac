/*
 * The constructor reads the icon and title into mIcon and mTitle before the child views exist.
 * initializeViews later copies them into the views bound by @ViewById and marks the row
 * unselected. setState then recolours the icon and title together.
 */
package com.lorlavia.vkmusic.side_menu;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorlavia.vkmusic.R;
import com.lorlavia.vkmusic.rules.theme.JColorType;
import com.lorlavia.vkmusic.utils.ThemeResolver;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/**
 * One side menu row. Its icon and title come from the android:src and android:text attributes
 * of the layout that declares it.
 */
@EViewGroup(R.layout.view_item_side_menu)
public class SideMenuItemView extends LinearLayout {

    @ViewById(R.id.ivIconMenu_VISM)
    protected ImageView mIconView;
    @ViewById(R.id.tvTitleMenu_VISM)
    protected TextView mTitleView;

    private Drawable mIcon;
    private String mTitle;

    public SideMenuItemView(Context context) {
        // Both shorter constructors pass through to the three-argument one, so the attributes are
        // always read there.
        this(context, null);
    }

    public SideMenuItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SideMenuItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // With null attrs, as from the one-argument constructor, both values come back null.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SideMenuItemView);
        mIcon = ta.getDrawable(R.styleable.SideMenuItemView_android_src);
        mTitle = ta.getString(R.styleable.SideMenuItemView_android_text);
        // The TypedArray goes back to the platform's pool and must not be read after this.
        ta.recycle();
    }

    /**
     * Uses the bound views, so it only works once binding is done; before that the fields are
     * null.
     */
    protected void initializeViews() {
        mIconView.setImageDrawable(mIcon);
        mTitleView.setText(mTitle);
        // Every row starts unselected.
        setState(false);
    }

    public String getTitle() {
        return mTitle;
    }

    /**
     * A selected row is drawn in the neon colour, the others in the text colour.
     */
    public void setState(boolean selected) {
        // The colour is read from the current theme on each call, so a theme change shows on the
        // next call.
        int color = ThemeResolver.readThemeColor(getContext(), selected ? JColorType.NEON : JColorType.TEXT);
        mIconView.setColorFilter(color);
        mTitleView.setTextColor(color);
    }
}
