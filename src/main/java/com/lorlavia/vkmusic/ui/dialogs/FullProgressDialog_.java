/*
 * Extends FullProgressDialog with lifecycle wiring. onCreate copies the mMessage argument into the
 * inherited field and calls initDialog. onCreateView falls back to inflating
 * dialog_progress_loading_full. onViewCreated fires this instance's notifier, so onViewChanged
 * looks up the loading and message views and then calls initMessage. The builder stores the
 * message under M_MESSAGE_ARG for injectFragmentArguments_ to read back. onDestroyView clears the
 * root and both view fields.
 */
package com.lorlavia.vkmusic.ui.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorlavia.vkmusic.R;
import com.lorlavia.vkmusic.custom.views.JLoadingView;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FullProgressDialog_
    extends FullProgressDialog
    implements HasViews, OnViewChangedListener
{

    /**
     * Bundle key shared by the builder's mMessage setter and injectFragmentArguments_.
     */
    public final static String M_MESSAGE_ARG = "mMessage";
    /**
     * Null outside the span from onCreateView to onDestroyView; findViewById returns null then.
     */
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The listener registered in init_ attaches to this instance's notifier; the previous
        // notifier is restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Arguments are copied and initDialog runs before super.onCreate.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public View findViewById(int id) {
        // Lookups search only this dialog's inflated root.
        return ((contentView_ == null)?null:contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The loading layout is inflated only when the superclass returns no view.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.dialog_progress_loading_full, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        loadingView = null;
        messageView = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        initDialog();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // After super the root is set, so the lookups in onViewChanged can succeed.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Either lookup gives null if its id is not in the layout.
        loadingView = ((JLoadingView) hasViews.findViewById(R.id.lvProgress_DPLF));
        messageView = ((TextView) hasViews.findViewById(R.id.tvMessageLoading_DPLF));
        // initMessage reads both views, so it runs after the lookups.
        initMessage();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_ != null) {
            // Without the key, mMessage keeps its value; a null stored by the builder sets it to
            // null.
            if (args_.containsKey(M_MESSAGE_ARG)) {
                mMessage = args_.getString(M_MESSAGE_ARG);
            }
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, FullProgressDialog>
    {


        @Override
        public FullProgressDialog build() {
            // Returns the wired subclass typed as FullProgressDialog, with the builder's arguments
            // attached.
            FullProgressDialog_ fragment_ = new FullProgressDialog_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ mMessage(String mMessage) {
            args.putString(M_MESSAGE_ARG, mMessage);
            return this;
        }

    }

}
