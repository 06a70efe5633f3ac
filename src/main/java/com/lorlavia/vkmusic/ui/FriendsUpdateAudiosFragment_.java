/*
 * Extends FriendsUpdateAudiosFragment with the wiring its annotations declare: argument injection
 * and bean lookup in onCreate, a fallback layout in onCreateView, and view binding after
 * onViewCreated. During onCreate a private OnViewChangedNotifier is made current so that init_'s
 * listener registration attaches to it, and then the previous notifier is restored. When
 * onViewCreated fires that notifier, onViewChanged resolves every view via contentView_, hooks the
 * retry button and calls startInitialize, which in turn triggers the first load. FragmentBuilder_
 * stores values under the same keys that injectFragmentArguments_ reads.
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
import com.lorlavia.vkmusic.ui.adapters.friends.FriendsAudiosAdapter_;
import com.lorlavia.vkmusic.utils.CountLoadedController_;
import com.lorlavia.vkmusic.utils.NextFromLoadedController_;

import java.util.HashMap;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FriendsUpdateAudiosFragment_
    extends FriendsUpdateAudiosFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Keys written by FragmentBuilder_ and read by injectFragmentArguments_. They must match
     * exactly for an argument to arrive.
     */
    public final static String VK_API_REQUEST_TYPE_ARG = "vkApiRequestType";
    public final static String VK_PARAMETERS_ARG = "vkParameters";
    public final static String SCREEN_TITLE_ARG = "screenTitle";
    public final static String WITH_TOOLBAR_ARG = "withToolbar";
    public final static String SCREEN_SUB_TITLE_ARG = "screenSubTitle";
    /**
     * Owned by this instance. It collects the listener registered in init_ and later notifies it
     * once the view is ready.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Holds the root view between onCreateView and onDestroyView, and is null otherwise.
     */
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The global current notifier is swapped only for the duration of init_ and the
        // superclass's onCreate, then swapped back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Must precede super.onCreate so that injected arguments and beans are visible to the
        // superclass's onCreate.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Returns null whenever no root view exists, so the binding in onViewChanged depends on
        // running after onCreateView.
        return ((contentView_ == null)?null:contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from the superclass wins. Otherwise fragment_list_items is inflated without
        // attaching it, leaving attachment to the fragment manager.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_list_items, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Clears the root and every bound view field, which then stay null until the next
        // onViewChanged.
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
        countLoadedController = CountLoadedController_.getInstance_(getActivity());
        // Besides the adapter, this fragment also needs the cursor controller that loadData and
        // the success listener share.
        friendsAudiosAdapter = FriendsAudiosAdapter_.getInstance_(getActivity());
        nextFromLoadedController = NextFromLoadedController_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Delivers onViewChanged(this) after the superclass has processed the new view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FriendsUpdateAudiosFragment_.FragmentBuilder_ builder() {
        return new FriendsUpdateAudiosFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Lookups use this fragment's findViewById, which searches contentView_. An absent id
        // leaves the field null.
        refreshView = ((RefreshView) hasViews.findViewById(R.id.rvRefreshLine_FLI));
        listAudiosView = ((RecyclerView) hasViews.findViewById(R.id.rvList_FLI));
        errorInfoView = ((TextView) hasViews.findViewById(R.id.tvErrorInfo_FLI));
        errorInfoContainer = hasViews.findViewById(R.id.llContainerError_FLI);
        retryButton = ((TextView) hasViews.findViewById(R.id.tvButtonRetry_FLI));
        countItemsView = ((JCountItemsView) hasViews.findViewById(R.id.civCounter_FLI));
        loadingCenterView = ((JLoadingView) hasViews.findViewById(R.id.jlvProgressView_FLI));
        // The listener is set only if the layout provides the button, and it routes clicks to
        // retry().
        if (retryButton!= null) {
            retryButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FriendsUpdateAudiosFragment_.this.retry();
                }
            });
        }
        // Runs after all fields above are set. The override in FriendsUpdateAudiosFragment applies
        // its padding and then calls the base setup.
        startInitialize();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // No bundle leaves every field untouched. Each key is applied only when present, so absent
        // keys keep current values.
        if (args_!= null) {
            if (args_.containsKey(VK_API_REQUEST_TYPE_ARG)) {
                vkApiRequestType = ((VKApiRequestType) args_.getSerializable(VK_API_REQUEST_TYPE_ARG));
            }
            if (args_.containsKey(VK_PARAMETERS_ARG)) {
                // The stored Serializable is cast back to a map. loadData later adds its count and
                // start-from entries to this same map.
                vkParameters = ((HashMap<String, Object>) args_.getSerializable(VK_PARAMETERS_ARG));
            }
            if (args_.containsKey(SCREEN_TITLE_ARG)) {
                screenTitle = args_.getString(SCREEN_TITLE_ARG);
            }
            if (args_.containsKey(WITH_TOOLBAR_ARG)) {
                // Stored as a Serializable Boolean by the builder, so it can be null if the
                // builder was given null.
                withToolbar = ((Boolean) args_.getSerializable(WITH_TOOLBAR_ARG));
            }
            if (args_.containsKey(SCREEN_SUB_TITLE_ARG)) {
                screenSubTitle = args_.getString(SCREEN_SUB_TITLE_ARG);
            }
        }
    }

    /**
     * Each setter puts one value into the inherited args bundle and returns this for chaining.
     * build() returns a FriendsUpdateAudiosFragment_ typed as its superclass.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<FriendsUpdateAudiosFragment_.FragmentBuilder_, FriendsUpdateAudiosFragment>
    {


        @Override
        public FriendsUpdateAudiosFragment build() {
            FriendsUpdateAudiosFragment_ fragment_ = new FriendsUpdateAudiosFragment_();
            // The fragment receives the builder's bundle before use, and onCreate reads it back
            // through injectFragmentArguments_.
            fragment_.setArguments(args);
            return fragment_;
        }

        public FriendsUpdateAudiosFragment_.FragmentBuilder_ vkApiRequestType(VKApiRequestType vkApiRequestType) {
            args.putSerializable(VK_API_REQUEST_TYPE_ARG, vkApiRequestType);
            return this;
        }

        public FriendsUpdateAudiosFragment_.FragmentBuilder_ vkParameters(HashMap<String, Object> vkParameters) {
            args.putSerializable(VK_PARAMETERS_ARG, vkParameters);
            return this;
        }

        public FriendsUpdateAudiosFragment_.FragmentBuilder_ screenTitle(String screenTitle) {
            args.putString(SCREEN_TITLE_ARG, screenTitle);
            return this;
        }

        public FriendsUpdateAudiosFragment_.FragmentBuilder_ withToolbar(Boolean withToolbar) {
            args.putSerializable(WITH_TOOLBAR_ARG, withToolbar);
            return this;
        }

        public FriendsUpdateAudiosFragment_.FragmentBuilder_ screenSubTitle(String screenSubTitle) {
            args.putString(SCREEN_SUB_TITLE_ARG, screenSubTitle);
            return this;
        }

    }

}
