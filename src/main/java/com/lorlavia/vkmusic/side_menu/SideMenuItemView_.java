/*
 * Side menu item view that inflates view_item_side_menu into itself, then binds the icon and title
 * views into the superclass fields and calls initializeViews. Each constructor registers the
 * instance on its own OnViewChangedNotifier. onFinishInflate, called by the XML inflater or by a
 * build factory, inflates once and fires that notifier, which runs onViewChanged.
 */
package com.lorlavia.vkmusic.side_menu;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorlavia.vkmusic.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SideMenuItemView_
    extends SideMenuItemView
    implements HasViews, OnViewChangedListener
{

    /**
     * Keeps the layout from being inflated twice when onFinishInflate runs more than once; a
     * repeat call only reaches the superclass.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public SideMenuItemView_(Context context) {
        super(context);
        init_();
    }

    public SideMenuItemView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public SideMenuItemView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public static SideMenuItemView build(Context context) {
        SideMenuItemView_ instance = new SideMenuItemView_(context);
        // A view built in code gets no onFinishInflate from an XML inflater, so the factory calls
        // it to inflate and bind the children before returning.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_item_side_menu, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this instance's notifier just long enough to register on it, then restores the
        // previous one so other views' registrations stay on their own notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static SideMenuItemView build(Context context, AttributeSet attrs) {
        SideMenuItemView_ instance = new SideMenuItemView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static SideMenuItemView build(Context context, AttributeSet attrs, int defStyleAttr) {
        SideMenuItemView_ instance = new SideMenuItemView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mIconView = ((ImageView) hasViews.findViewById(R.id.ivIconMenu_VISM));
        mTitleView = ((TextView) hasViews.findViewById(R.id.tvTitleMenu_VISM));
        initializeViews();
    }

}
