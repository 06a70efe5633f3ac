package com.lorlavia.vkmusic.custom.views;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.lorlavia.vkmusic.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Inflates view_popup_add_album and binds the name field and the add click.
 */
public final class JAddAlbumView_ extends JAddAlbumView
        implements HasViews, OnViewChangedListener {

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public JAddAlbumView_(Context context) {
        super(context);
        init_();
    }

    public static JAddAlbumView build(Context context) {
        JAddAlbumView_ instance = new JAddAlbumView_(context);
        // Views created in code get no inflater callback, so build finishes inflation itself.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // The flag keeps the layout from being inflated twice when onFinishInflate is called again.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_popup_add_album, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Registers this view on its own notifier, then restores the previously installed one.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        albumEditView = (EditText) hasViews.findViewById(R.id.etAlbumName_VPAA);
        View view_btnAddNewAlbum_VPAA = hasViews.findViewById(R.id.btnAddNewAlbum_VPAA);
        // The click is wired only if the layout has the add button.
        if (view_btnAddNewAlbum_VPAA != null) {
            view_btnAddNewAlbum_VPAA.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    JAddAlbumView_.this.addAlbum();
                }
            });
        }
    }

}
