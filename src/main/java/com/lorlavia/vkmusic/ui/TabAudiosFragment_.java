package com.lorlavia.vkmusic.ui;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorlavia.vkmusic.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Adds argument injection and view binding to TabAudiosFragment. Create it through builder() so
 * the owner, tab content and subtitle reach the fields.
 */
public final class TabAudiosFragment_
    extends TabAudiosFragment
    implements HasViews, OnViewChangedListener
{

    public static final String TAB_CONTENT_ARG = "tabContent";
    public static final String OWNER_ID_ARG = "ownerId";
    public static final String SCREEN_SUB_TITLE_ARG = "screenSubTitle";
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
        // The pager layout is inflated, unattached, only when the superclass supplies no view.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_subfragments, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the view references so a fragment kept on the back stack holds no destroyed views.
        contentView_ = null;
        tabPagesView = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // super first: BaseFragment builds the toolbar tabs there, which sets manualTabChooser
        // before prepareTabs runs.
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static TabAudiosFragment_.FragmentBuilder_ builder() {
        return new TabAudiosFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        tabPagesView = ((ViewPager) hasViews.findViewById(R.id.vpSubFragments_FS));
        // Called last, since it fills tabPagesView.
        prepareTabs();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // A missing key leaves the field at its default, e.g. tabContent stays FRIEND.
        if (args_ != null) {
            if (args_.containsKey(TAB_CONTENT_ARG)) {
                tabContent = ((TabAudiosFragment.TypeTabContent) args_.getSerializable(TAB_CONTENT_ARG));
            }
            if (args_.containsKey(OWNER_ID_ARG)) {
                ownerId = args_.getInt(OWNER_ID_ARG);
            }
            if (args_.containsKey(SCREEN_SUB_TITLE_ARG)) {
                screenSubTitle = args_.getString(SCREEN_SUB_TITLE_ARG);
            }
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<TabAudiosFragment_.FragmentBuilder_, TabAudiosFragment>
    {


        @Override
        public TabAudiosFragment build() {
            // Always returns a TabAudiosFragment_, so the injection steps above run.
            TabAudiosFragment_ fragment_ = new TabAudiosFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public TabAudiosFragment_.FragmentBuilder_ tabContent(TabAudiosFragment.TypeTabContent tabContent) {
            args.putSerializable(TAB_CONTENT_ARG, tabContent);
            return this;
        }

        public TabAudiosFragment_.FragmentBuilder_ ownerId(int ownerId) {
            args.putInt(OWNER_ID_ARG, ownerId);
            return this;
        }

        public TabAudiosFragment_.FragmentBuilder_ screenSubTitle(String screenSubTitle) {
            args.putString(SCREEN_SUB_TITLE_ARG, screenSubTitle);
            return this;
        }

    }

}
