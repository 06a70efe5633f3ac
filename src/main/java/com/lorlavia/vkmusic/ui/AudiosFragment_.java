/*
 * Wires AudiosFragment to the layout and its dependencies. In onCreate it registers for view
 * changes, reads the fragment arguments, fetches the singleton beans and then builds the adapter.
 * After the view exists, onViewCreated triggers onViewChanged, which binds the views, hooks the
 * retry button and calls startInitialize. FragmentBuilder_ writes arguments under the same keys
 * that injectFragmentArguments_ reads, and onDestroyView drops every view reference.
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
import com.lorlavia.vkmusic.rules.dao.CachedDataBaseAsyncRequest_;
import com.lorlavia.vkmusic.utils.CountLoadedController_;
import com.lorlavia.vkmusic.utils.OwnerUserManager_;

import java.util.HashMap;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AudiosFragment_
    extends AudiosFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * The builder and injectFragmentArguments_ share these keys, so each one must stay the same on
     * both sides.
     */
    public static final String VK_API_REQUEST_TYPE_ARG = "vkApiRequestType";
    public static final String VK_PARAMETERS_ARG = "vkParameters";
    public static final String SCREEN_TITLE_ARG = "screenTitle";
    public static final String WITH_TOOLBAR_ARG = "withToolbar";
    public static final String SCREEN_SUB_TITLE_ARG = "screenSubTitle";
    public static final String NOT_BROWSABLE_AUDIO_HOLDERS_ARG = "notBrowsableAudioHolders";
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is swapped so that the listener registered in init_ goes to this
        // fragment's notifier; the previous one is restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Returns null before onCreateView and after onDestroyView.
        return ((contentView_ == null)?null:contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated only if the base class returns no view.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_list_items, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // Cleared so the fragment holds no views after they are destroyed; onViewChanged sets them
        // again.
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
        // Arguments come before initAdapter because initAdapter reads notBrowsableAudioHolders.
        injectFragmentArguments_();
        countLoadedController = CountLoadedController_.getInstance_(getActivity());
        ownerUserManager = OwnerUserManager_.getInstance_(getActivity());
        cachedDataBaseAsyncRequest = CachedDataBaseAsyncRequest_.getInstance_(getActivity());
        initAdapter();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged once the view exists, so views are bound after inflation.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static AudiosFragment_.FragmentBuilder_ builder() {
        return new AudiosFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The views are bound and retry hooked first; startInitialize is called last because it
        // uses listAudiosView and the toolbar state.
        refreshView = ((RefreshView) hasViews.findViewById(R.id.rvRefreshLine_FLI));
        listAudiosView = ((RecyclerView) hasViews.findViewById(R.id.rvList_FLI));
        errorInfoView = ((TextView) hasViews.findViewById(R.id.tvErrorInfo_FLI));
        errorInfoContainer = hasViews.findViewById(R.id.llContainerError_FLI);
        retryButton = ((TextView) hasViews.findViewById(R.id.tvButtonRetry_FLI));
        countItemsView = ((JCountItemsView) hasViews.findViewById(R.id.civCounter_FLI));
        loadingCenterView = ((JLoadingView) hasViews.findViewById(R.id.jlvProgressView_FLI));
        {
            View view = hasViews.findViewById(R.id.tvButtonRetry_FLI);
            // The click listener is set only when the layout has a retry button.
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        AudiosFragment_.this.retry();
                    }
                }
                );
            }
        }
        startInitialize();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_ != null) {
            // Each field is set only when its key is present; a missing key leaves the field's
            // default value.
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
                withToolbar = ((Boolean) args_.getSerializable(WITH_TOOLBAR_ARG));
            }
            if (args_.containsKey(SCREEN_SUB_TITLE_ARG)) {
                screenSubTitle = args_.getString(SCREEN_SUB_TITLE_ARG);
            }
            if (args_.containsKey(NOT_BROWSABLE_AUDIO_HOLDERS_ARG)) {
                notBrowsableAudioHolders = args_.getBoolean(NOT_BROWSABLE_AUDIO_HOLDERS_ARG);
            }
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<AudiosFragment_.FragmentBuilder_, AudiosFragment>
    {


        @Override
        public AudiosFragment build() {
            // Always creates an AudiosFragment_ holding all arguments set so far through the
            // builder methods.
            AudiosFragment_ fragment_ = new AudiosFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public AudiosFragment_.FragmentBuilder_ vkApiRequestType(VKApiRequestType vkApiRequestType) {
            args.putSerializable(VK_API_REQUEST_TYPE_ARG, vkApiRequestType);
            return this;
        }

        public AudiosFragment_.FragmentBuilder_ vkParameters(HashMap<String, Object> vkParameters) {
            args.putSerializable(VK_PARAMETERS_ARG, vkParameters);
            return this;
        }

        public AudiosFragment_.FragmentBuilder_ screenTitle(String screenTitle) {
            args.putString(SCREEN_TITLE_ARG, screenTitle);
            return this;
        }

        public AudiosFragment_.FragmentBuilder_ withToolbar(Boolean withToolbar) {
            args.putSerializable(WITH_TOOLBAR_ARG, withToolbar);
            return this;
        }

        public AudiosFragment_.FragmentBuilder_ screenSubTitle(String screenSubTitle) {
            args.putString(SCREEN_SUB_TITLE_ARG, screenSubTitle);
            return this;
        }

        public AudiosFragment_.FragmentBuilder_ notBrowsableAudioHolders(boolean notBrowsableAudioHolders) {
            args.putBoolean(NOT_BROWSABLE_AUDIO_HOLDERS_ARG, notBrowsableAudioHolders);
            return this;
        }

    }

}
