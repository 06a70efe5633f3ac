package com.lorlavia.vkmusic.ui;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorlavia.vkmusic.R;
import com.lorlavia.vkmusic.custom.views.JPopUpWindow_;
import com.lorlavia.vkmusic.ui.adapters.popular.PopularAdapter_;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Adds argument injection, bean lookup and view binding to PopularsFragment. Create it through
 * builder() so the title argument reaches the field.
 */
public final class PopularsFragment_
    extends PopularsFragment
    implements HasViews, OnViewChangedListener
{

    public static final String SCREEN_TITLE_ARG = "screenTitle";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier is active while init_ registers the listener; the previous one
        // is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Returns null before onCreateView and after onDestroyView.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The list layout is inflated, unattached, only when the superclass supplies no view.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_list_items, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the view references so a fragment kept on the back stack holds no destroyed views.
        contentView_ = null;
        listGenresView = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        popularsAdapter = PopularAdapter_.getInstance_(getActivity());
        popularPopUpFilter = JPopUpWindow_.getInstance_(getActivity());
        // Runs after the beans are set, since it fills popularPopUpFilter.
        popUpsInitialize();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged, which binds the list and then starts initialization.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static PopularsFragment_.FragmentBuilder_ builder() {
        return new PopularsFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        listGenresView = ((RecyclerView) hasViews.findViewById(R.id.rvList_FLI));
        // Called last, since it uses listGenresView.
        startInitialize();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // A missing key leaves the field at its current value.
        if (args_ != null) {
            if (args_.containsKey(SCREEN_TITLE_ARG)) {
                screenTitle = args_.getString(SCREEN_TITLE_ARG);
            }
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<PopularsFragment_.FragmentBuilder_, PopularsFragment>
    {


        @Override
        public PopularsFragment build() {
            // Always returns a PopularsFragment_, so the injection steps above run.
            PopularsFragment_ fragment_ = new PopularsFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public PopularsFragment_.FragmentBuilder_ screenTitle(String screenTitle) {
            args.putString(SCREEN_TITLE_ARG, screenTitle);
            return this;
        }

    }

}
