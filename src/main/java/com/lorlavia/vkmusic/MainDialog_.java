/*
 * Performs the annotation wiring for MainDialog. In onCreate it reads the fragment arguments,
 * restores the saved helper and runs the init hooks. After view creation it binds the toolbar and
 * the close click, then calls startInitialize. FragmentBuilder_ creates instances with their
 * arguments Bundle. Only the helper is saved as instance state; title and subtitle are read again
 * from the arguments.
 */
package com.lorlavia.vkmusic;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorlavia.vkmusic.custom.views.JClosableToolbarView;
import com.lorlavia.vkmusic.utils.FragmentSerializerHelper;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MainDialog_ extends MainDialog
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this instance's notifier so that init_ registers the listener on it, then
        // restores the previous notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // View lookups go through the stored content view, so they return null before onCreateView
        // and after onDestroyView.
        return (contentView_ == null) ? null : contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // Falls back to inflating dialog_main when the superclass supplies no view.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.dialog_main, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops view references so the destroyed hierarchy is not kept alive by this fragment.
        contentView_ = null;
        closableToolbarView = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        // Runs after argument injection, so a saved helper replaces the one from the arguments.
        restoreSavedInstanceState_(savedInstanceState);
        initDialog();
        initFullScreenDialog();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged, which binds views and then runs startInitialize.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        closableToolbarView = (JClosableToolbarView) hasViews.findViewById(R.id.toolbar);
        View view_ivMenuView_TJ = hasViews.findViewById(R.id.ivMenuView_TJ);
        // The click handler is attached only when the close icon exists in the layout.
        if (view_ivMenuView_TJ != null) {
            view_ivMenuView_TJ.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MainDialog_.this.clickDismiss();
                }
            });
        }
        startInitialize();
    }

    public static final String SCREEN_TITLE_ARG = "screenTitle";
    public static final String SCREEN_SUB_TITLE_ARG = "screenSubTitle";
    public static final String FRAGMENT_SERIALIZER_HELPER_ARG = "fragmentSerializerHelper";

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_ != null) {
            if (args_.containsKey(FRAGMENT_SERIALIZER_HELPER_ARG)) {
                fragmentSerializerHelper = ((FragmentSerializerHelper) args_.getParcelable(FRAGMENT_SERIALIZER_HELPER_ARG));
            }
            if (args_.containsKey(SCREEN_TITLE_ARG)) {
                screenTitle = args_.getString(SCREEN_TITLE_ARG);
            }
            if (args_.containsKey(SCREEN_SUB_TITLE_ARG)) {
                screenSubTitle = args_.getString(SCREEN_SUB_TITLE_ARG);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle bundle_) {
        super.onSaveInstanceState(bundle_);
        // Saved under the same key as the argument, which restoreSavedInstanceState_ reads back.
        bundle_.putParcelable(FRAGMENT_SERIALIZER_HELPER_ARG, fragmentSerializerHelper);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            fragmentSerializerHelper = ((FragmentSerializerHelper) savedInstanceState.getParcelable(FRAGMENT_SERIALIZER_HELPER_ARG));
        }
    }

    /**
     * Chains setters into the arguments Bundle; for example
     * builder().screenTitle(t).fragmentSerializerHelper(h).build() yields a dialog that shows
     * title t and fragment h.
     */
    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, MainDialog> {

        @Override
        public MainDialog build() {
            MainDialog_ fragment_ = new MainDialog_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ fragmentSerializerHelper(FragmentSerializerHelper fragmentSerializerHelper) {
            args.putParcelable(FRAGMENT_SERIALIZER_HELPER_ARG, fragmentSerializerHelper);
            return this;
        }

        public FragmentBuilder_ screenTitle(String screenTitle) {
            args.putString(SCREEN_TITLE_ARG, screenTitle);
            return this;
        }

        public FragmentBuilder_ screenSubTitle(String screenSubTitle) {
            args.putString(SCREEN_SUB_TITLE_ARG, screenSubTitle);
            return this;
        }
    }
}
