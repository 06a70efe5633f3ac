/*
 * Toolbar variant on the dialog layout that skips the parent's initialization step and lets
 * callers swap the right-hand menu icon.
 */
package com.lorlavia.vkmusic.custom.views;

import android.content.Context;
import android.util.AttributeSet;

import com.lorlavia.vkmusic.R;

import org.androidannotations.annotations.EViewGroup;

@EViewGroup(R.layout.toolbar_dialog_just)
public class JClosableToolbarView extends JToolbarView {

    public JClosableToolbarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Empty override, so none of the parent's start-up work runs for this toolbar.
     */
    @Override
    protected void startInitialize() {

    }

    public void setMenuRightIcon(int resource){
        menuGridImageView.setImageResource(resource);
    }
}
