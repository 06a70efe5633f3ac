/*
 * Extends GroupsFragment with the lifecycle glue that its annotations describe. In onCreate, this
 * instance's OnViewChangedNotifier is made current while init_ registers the listener, injects
 * arguments and looks up beans, and afterwards the earlier notifier is restored. onCreateView uses
 * the superclass's view or inflates fragment_list_items. onViewCreated fires the notifier so that
 * onViewChanged binds views through contentView_, wires retry and calls startInitialize.
 * FragmentBuilder_ and injectFragmentArguments_ share the key constants.
 */
package com.lorlavia.vkmusic.ui;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorlavia.vkmusic.R;
import com.lorlavia.vkmusic.api.VKApiRequestType;
import com.lorlavia.vkmusic.custom.refresh.RefreshView;
import com.lorlavia.vkmusic.custom.views.JCountItemsView;
import com.lorlavia.vkmusic.custom.views.JLoadingView;
import com.lorlavia.vkmusic.ui.adapters.groups.GroupsAdapter_;
import com.lorlavia.vkmusic.utils.CountLoadedController_;

import java.util.HashMap;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GroupsFragment_
    extends GroupsFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Argument keys. The builder writes them and injectFragmentArguments_ reads them, so a
     * mismatch silently loses the value.
     */
    public final static String VK_API_REQUEST_TYPE_ARG = "vkApiRequestType";
    public final static String VK_PARAMETERS_ARG = "vkParameters";
    public final static String SCREEN_TITLE_ARG = "screenTitle";
    public final static String WITH_TOOLBAR_ARG = "withToolbar";
    public final static String SCREEN_SUB_TITLE_ARG = "screenSubTitle";
    /**
     * This fragment's own notifier. It receives the registration made in init_ and fires it from
     * onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Set in onCreateView and cleared in onDestroyView, and findViewById depends on it.
     */
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Keeps the swapped-in notifier current only around init_ and super.onCreate, then
        // reinstates whatever notifier was current before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Placed before super.onCreate so that argument fields and both beans are ready when the
        // superclass's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Searches only this fragment's root, returning null when no view exists yet or any more.
        return ((contentView_ == null)?null:contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // If the superclass returns null, the shared list layout is inflated with attachToRoot
        // false, because the fragment manager attaches it.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_list_items, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Clears the root and all view fields after the view is destroyed. onViewChanged sets them
        // again for a new view.
        super.onDestroyView();
        contentView_ = null;
        refreshView = null;
        listAudiosView = null;
        errorInfoView = null;
        errorInfoContainer = null;
        retryButton = null;
        countItemsView = null;
        loadingCenterView = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        // Both beans are looked up with the activity, which is present because onCreate runs after
        // attachment. GroupsFragment.loadData reads countLoadedController.
        countLoadedController = CountLoadedController_.getInstance_(getActivity());
        groupsAdapter = GroupsAdapter_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Calls onViewChanged(this) after the superclass's onViewCreated has run.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static GroupsFragment_.FragmentBuilder_ builder() {
        return new GroupsFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Every lookup goes through contentView_ via findViewById. Missing ids give null fields
        // rather than an error here.
        refreshView = ((RefreshView) hasViews.findViewById(R.id.rvRefreshLine_FLI));
        listAudiosView = ((RecyclerView) hasViews.findViewById(R.id.rvList_FLI));
        errorInfoView = ((TextView) hasViews.findViewById(R.id.tvErrorInfo_FLI));
        errorInfoContainer = hasViews.findViewById(R.id.llContainerError_FLI);
        retryButton = ((TextView) hasViews.findViewById(R.id.tvButtonRetry_FLI));
        countItemsView = ((JCountItemsView) hasViews.findViewById(R.id.civCounter_FLI));
        loadingCenterView = ((JLoadingView) hasViews.findViewById(R.id.jlvProgressView_FLI));
        // Retry is wired only when the layout includes the button, and clicks call retry() on this
        // fragment.
        if (retryButton!= null) {
            retryButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    GroupsFragment_.this.retry();
                }
            });
        }
        // Called after all view fields are assigned. GroupsFragment's override passes straight on
        // to the base setup.
        startInitialize();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // Without a bundle nothing changes. Otherwise each field is overwritten only if its key
        // exists.
        if (args_ != null) {
            if (args_.containsKey(VK_API_REQUEST_TYPE_ARG)) {
                vkApiRequestType = ((VKApiRequestType) args_.getSerializable(VK_API_REQUEST_TYPE_ARG));
            }
            if (args_.containsKey(VK_PARAMETERS_ARG)) {
                vkParameters = ((HashMap<String, Object> ) args_.getSerializable(VK_PARAMETERS_ARG));
            }
            if (args_.containsKey(SCREEN_TITLE_ARG)) {
                screenTitle = args_.getString(SCREEN_TITLE_ARG);
            }
            if (args_.containsKey(WITH_TOOLBAR_ARG)) {
                // The builder stores this as a Serializable Boolean, so the cast reads back
                // exactly what was put, including null.
                withToolbar = ((Boolean) args_.getSerializable(WITH_TOOLBAR_ARG));
            }
            if (args_.containsKey(SCREEN_SUB_TITLE_ARG)) {
                screenSubTitle = args_.getString(SCREEN_SUB_TITLE_ARG);
            }
        }
    }

    /**
     * Chainable builder over the inherited args bundle. build() instantiates GroupsFragment_ so
     * the wiring above takes effect, and returns it as GroupsFragment.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<GroupsFragment_.FragmentBuilder_, GroupsFragment>
    {


        @Override
        public GroupsFragment build() {
            GroupsFragment_ fragment_ = new GroupsFragment_();
            // Attaches the collected arguments, which onCreate reads back through
            // injectFragmentArguments_.
            fragment_.setArguments(args);
            return fragment_;
        }

        public GroupsFragment_.FragmentBuilder_ vkApiRequestType(VKApiRequestType vkApiRequestType) {
            args.putSerializable(VK_API_REQUEST_TYPE_ARG, vkApiRequestType);
            return this;
        }

        public GroupsFragment_.FragmentBuilder_ vkParameters(HashMap<String, Object> vkParameters) {
            args.putSerializable(VK_PARAMETERS_ARG, vkParameters);
            return this;
        }

        public GroupsFragment_.FragmentBuilder_ screenTitle(String screenTitle) {
            args.putString(SCREEN_TITLE_ARG, screenTitle);
            return this;
        }

        public GroupsFragment_.FragmentBuilder_ withToolbar(Boolean withToolbar) {
            args.putSerializable(WITH_TOOLBAR_ARG, withToolbar);
            return this;
        }

        public GroupsFragment_.FragmentBuilder_ screenSubTitle(String screenSubTitle) {
            args.putString(SCREEN_SUB_TITLE_ARG, screenSubTitle);
            return this;
        }

    }

}
