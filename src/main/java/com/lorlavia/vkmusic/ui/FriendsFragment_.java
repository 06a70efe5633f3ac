/*
 * Extends FriendsFragment with its lifecycle wiring: arguments and beans are injected in onCreate,
 * a layout is inflated when the superclass gives no view, and views are bound once the view
 * exists. onCreate installs this instance's own OnViewChangedNotifier so that the registration in
 * init_ lands on it. onViewCreated then fires that notifier, which calls onViewChanged; it looks
 * up views through findViewById on contentView_ and finally runs startInitialize. FragmentBuilder_
 * writes arguments under the same keys that injectFragmentArguments_ reads back, so both sides
 * must stay in step.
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
import com.lorlavia.vkmusic.ui.adapters.friends.FriendsAdapter_;
import com.lorlavia.vkmusic.utils.CountLoadedController_;

import java.util.HashMap;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FriendsFragment_
    extends FriendsFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Bundle keys shared by FragmentBuilder_ and injectFragmentArguments_. Renaming a key on one
     * side only would silently drop that argument.
     */
    public final static String VK_API_REQUEST_TYPE_ARG = "vkApiRequestType";
    public final static String VK_PARAMETERS_ARG = "vkParameters";
    public final static String SCREEN_TITLE_ARG = "screenTitle";
    public final static String WITH_TOOLBAR_ARG = "withToolbar";
    public final static String SCREEN_SUB_TITLE_ARG = "screenSubTitle";
    /**
     * Per-instance notifier. Only listeners registered while it is installed during onCreate are
     * told when the view appears.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root view kept from onCreateView. It is null before that call and after onDestroyView.
     */
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier installs this fragment's notifier and returns the one that was current.
        // The registration inside init_ therefore targets this fragment, and the old notifier is
        // put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so argument fields and beans are already set when the
        // superclass's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Lookups resolve only inside this fragment's root view. They return null outside the
        // window between onCreateView and onDestroyView.
        return ((contentView_ == null)?null:contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass may supply the view. Only when it returns null is fragment_list_items
        // inflated, with attachToRoot false because the fragment manager adds the view to
        // container itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_list_items, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // After the hierarchy is gone, every bound view reference is dropped. They stay null until
        // onViewChanged binds a new view.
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
        // getActivity() is available here because onCreate runs after the fragment is attached.
        // Both beans are obtained with the activity as context.
        countLoadedController = CountLoadedController_.getInstance_(getActivity());
        friendsAdapter = FriendsAdapter_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged(this), so view binding happens only after the superclass has
        // handled the new view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FriendsFragment_.FragmentBuilder_ builder() {
        return new FriendsFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup goes through this fragment's findViewById, that is contentView_. A missing
        // id yields null, and the cast passes null through.
        refreshView = ((RefreshView) hasViews.findViewById(R.id.rvRefreshLine_FLI));
        listAudiosView = ((RecyclerView) hasViews.findViewById(R.id.rvList_FLI));
        errorInfoView = ((TextView) hasViews.findViewById(R.id.tvErrorInfo_FLI));
        errorInfoContainer = hasViews.findViewById(R.id.llContainerError_FLI);
        retryButton = ((TextView) hasViews.findViewById(R.id.tvButtonRetry_FLI));
        countItemsView = ((JCountItemsView) hasViews.findViewById(R.id.civCounter_FLI));
        loadingCenterView = ((JLoadingView) hasViews.findViewById(R.id.jlvProgressView_FLI));
        // The click handler is attached only when the layout contains the button. A click calls
        // retry() on this fragment.
        if (retryButton!= null) {
            retryButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FriendsFragment_.this.retry();
                }
            });
        }
        // Called last, after every view field above is assigned, so startInitialize can rely on
        // them.
        startInitialize();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // Without arguments every field keeps its current value. With arguments, only keys that
        // are present overwrite their field.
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
                // Read back as a Serializable Boolean, matching how the builder stores it. A null
                // put by the builder comes back as null.
                withToolbar = ((Boolean) args_.getSerializable(WITH_TOOLBAR_ARG));
            }
            if (args_.containsKey(SCREEN_SUB_TITLE_ARG)) {
                screenSubTitle = args_.getString(SCREEN_SUB_TITLE_ARG);
            }
        }
    }

    /**
     * Fluent builder. Each setter stores one value in the inherited args bundle and returns this,
     * and build() creates FriendsFragment_ so the wiring above runs, though the result is typed as
     * FriendsFragment.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<FriendsFragment_.FragmentBuilder_, FriendsFragment>
    {


        @Override
        public FriendsFragment build() {
            FriendsFragment_ fragment_ = new FriendsFragment_();
            // Arguments are attached before the fragment is used, because injectFragmentArguments_
            // reads them during onCreate.
            fragment_.setArguments(args);
            return fragment_;
        }

        public FriendsFragment_.FragmentBuilder_ vkApiRequestType(VKApiRequestType vkApiRequestType) {
            args.putSerializable(VK_API_REQUEST_TYPE_ARG, vkApiRequestType);
            return this;
        }

        public FriendsFragment_.FragmentBuilder_ vkParameters(HashMap<String, Object> vkParameters) {
            args.putSerializable(VK_PARAMETERS_ARG, vkParameters);
            return this;
        }

        public FriendsFragment_.FragmentBuilder_ screenTitle(String screenTitle) {
            args.putString(SCREEN_TITLE_ARG, screenTitle);
            return this;
        }

        public FriendsFragment_.FragmentBuilder_ withToolbar(Boolean withToolbar) {
            args.putSerializable(WITH_TOOLBAR_ARG, withToolbar);
            return this;
        }

        public FriendsFragment_.FragmentBuilder_ screenSubTitle(String screenSubTitle) {
            args.putString(SCREEN_SUB_TITLE_ARG, screenSubTitle);
            return this;
        }

    }

}
