/*
 * Extends ConfirmationDialog with the Android lifecycle wiring. onCreate copies the fragment
 * arguments into the inherited text fields and calls initDialog. onCreateView falls back to
 * inflating dialog_confirmation. onViewCreated fires this instance's notifier, so onViewChanged
 * binds the five TextViews, attaches the yes/no click handlers and calls initContent. The nested
 * builder stores strings in the arguments Bundle under the same keys injectFragmentArguments_
 * reads, so builder().title(...).build() yields a dialog whose title field is set before
 * initDialog runs. onDestroyView drops every view reference, and the lookups repeat for the next
 * view.
 */
package com.lorlavia.vkmusic.ui.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorlavia.vkmusic.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ConfirmationDialog_
    extends ConfirmationDialog
    implements HasViews, OnViewChangedListener
{

    /**
     * Bundle keys: each builder setter writes under one of these and injectFragmentArguments_
     * reads it back, so renaming only one side leaves the field unset.
     */
    public final static String TITLE_ARG = "title";
    public final static String SUB_TITLE_ARG = "subTitle";
    public final static String MESSAGE_ARG = "message";
    public final static String TEXT_YES_ARG = "textYes";
    public final static String TEXT_NO_ARG = "textNo";
    /**
     * Root returned by onCreateView; it is null before that and after onDestroyView, and then
     * findViewById returns null.
     */
    private View contentView_;
    /**
     * Per-instance notifier: onCreate makes it current while init_ registers this dialog, and
     * onViewCreated fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The listener registered in init_ attaches to this instance's notifier; the previous
        // notifier is restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so the argument fields and initDialog's work are
        // already in place when the superclass's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Lookups search only the inflated root. onViewChanged reaches this through HasViews, so it
     * works only after onCreateView has set contentView_.
     */
    public View findViewById(int id) {
        return ((contentView_ == null)?null:contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // A view from the superclass is kept; only null leads to inflating dialog_confirmation,
        // built against the container but not attached (false).
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.dialog_confirmation, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Clearing the fields after super releases the old views; onViewChanged assigns them again
        // for the next view.
        super.onDestroyView();
        contentView_ = null;
        titleView = null;
        subTitleView = null;
        messageView = null;
        yesView = null;
        noView = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Arguments are copied before initDialog so it sees the builder's values.
        injectFragmentArguments_();
        initDialog();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This fires after super.onViewCreated, when contentView_ is already set, so the lookups
        // in onViewChanged can find the views.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A lookup gives null if the id is not in the layout; click handlers are attached only to
        // views that were found.
        titleView = ((TextView) hasViews.findViewById(R.id.tvTitle_DC));
        subTitleView = ((TextView) hasViews.findViewById(R.id.tvSubTitle_DC));
        messageView = ((TextView) hasViews.findViewById(R.id.tvMessage_DC));
        yesView = ((TextView) hasViews.findViewById(R.id.btnYes_DC));
        noView = ((TextView) hasViews.findViewById(R.id.btnNo_DC));
        if (yesView!= null) {
            yesView.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    // The qualified this names the dialog, not the anonymous listener.
                    ConfirmationDialog_.this.clickYes();
                }

            }
            );
        }
        if (noView!= null) {
            noView.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ConfirmationDialog_.this.clickNo();
                }

            }
            );
        }
        // initContent runs last, after all fields and listeners are bound.
        initContent();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // With no arguments, or with a key absent, the field keeps the superclass's value; a key
        // stored with null sets the field to null.
        if (args_ != null) {
            if (args_.containsKey(TITLE_ARG)) {
                title = args_.getString(TITLE_ARG);
            }
            if (args_.containsKey(SUB_TITLE_ARG)) {
                subTitle = args_.getString(SUB_TITLE_ARG);
            }
            if (args_.containsKey(MESSAGE_ARG)) {
                message = args_.getString(MESSAGE_ARG);
            }
            if (args_.containsKey(TEXT_YES_ARG)) {
                textYes = args_.getString(TEXT_YES_ARG);
            }
            if (args_.containsKey(TEXT_NO_ARG)) {
                textNo = args_.getString(TEXT_NO_ARG);
            }
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, ConfirmationDialog>
    {


        @Override
        public ConfirmationDialog build() {
            // Creates the wired subclass so the lifecycle code above runs, yet returns it typed as
            // ConfirmationDialog.
            ConfirmationDialog_ fragment_ = new ConfirmationDialog_();
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * Each setter returns the builder for chaining; calling it twice overwrites the first
         * value under that key.
         */
        public FragmentBuilder_ title(String title) {
            args.putString(TITLE_ARG, title);
            return this;
        }

        public FragmentBuilder_ subTitle(String subTitle) {
            args.putString(SUB_TITLE_ARG, subTitle);
            return this;
        }

        public FragmentBuilder_ message(String message) {
            args.putString(MESSAGE_ARG, message);
            return this;
        }

        public FragmentBuilder_ textYes(String textYes) {
            args.putString(TEXT_YES_ARG, textYes);
            return this;
        }

        public FragmentBuilder_ textNo(String textNo) {
            args.putString(TEXT_NO_ARG, textNo);
            return this;
        }

    }

}
