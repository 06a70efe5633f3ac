/*
 * Wires PhoneAudiosFragment into the fragment lifecycle. onCreate reads the arguments and fetches
 * the adapter and API helpers. onViewCreated triggers widget binding and startInitialize, and
 * onDestroyView clears the widget references. onResponseLoadPhoneAudios is rerouted so the base
 * handling runs on the UI thread, whatever thread the loader calls back on. Instances come from
 * the nested builder, which stores arguments under the keys injectFragmentArguments_ reads.
 */
package com.lorlavia.vkmusic.ui;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorlavia.vkmusic.R;
import com.lorlavia.vkmusic.api.PhoneApi_;
import com.lorlavia.vkmusic.api.VKApiRequestType;
import com.lorlavia.vkmusic.api.models.VKApiMusic;
import com.lorlavia.vkmusic.custom.refresh.RefreshView;
import com.lorlavia.vkmusic.custom.views.JCountItemsView;
import com.lorlavia.vkmusic.custom.views.JLoadingView;
import com.lorlavia.vkmusic.ui.adapters.audios.AudiosAdapter_;
import com.lorlavia.vkmusic.utils.CountLoadedController_;

import java.util.ArrayList;
import java.util.HashMap;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PhoneAudiosFragment_
    extends PhoneAudiosFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Bundle keys used both by the builder setters and by injectFragmentArguments_; both sides
     * must keep the same strings.
     */
    public static final String VK_API_REQUEST_TYPE_ARG = "vkApiRequestType";
    public static final String VK_PARAMETERS_ARG = "vkParameters";
    public static final String SCREEN_TITLE_ARG = "screenTitle";
    public static final String WITH_TOOLBAR_ARG = "withToolbar";
    public static final String SCREEN_SUB_TITLE_ARG = "screenSubTitle";
    /**
     * Root view from onCreateView; findViewById searches only here and returns null while it is
     * unset.
     */
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this fragment's notifier current for the duration of init_, so its registration
        // lands here, then restores the previous notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // init_ finishes before super.onCreate, so arguments and helpers are already set when the
        // base class runs.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // Falls back to inflating the list layout, unattached, when the base class returns no
        // view.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_list_items, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // After the base teardown, drops the root and the bound widgets so the old view is not
        // retained until onViewChanged binds new ones.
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
        // Order: register, inject arguments, fetch helpers, then defaultRequest. Because
        // defaultRequest runs after injection, vkApiRequestType ends up EMPTY even when the
        // builder set it.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        countLoadedController = CountLoadedController_.getInstance_(getActivity());
        phoneAudiosAdapter = AudiosAdapter_.getInstance_(getActivity());
        phoneApi = PhoneApi_.getInstance_(getActivity());
        defaultRequest();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged for this fragment now that the view exists.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static PhoneAudiosFragment_.FragmentBuilder_ builder() {
        return new PhoneAudiosFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        refreshView = ((RefreshView) hasViews.findViewById(R.id.rvRefreshLine_FLI));
        listAudiosView = ((RecyclerView) hasViews.findViewById(R.id.rvList_FLI));
        errorInfoView = ((TextView) hasViews.findViewById(R.id.tvErrorInfo_FLI));
        errorInfoContainer = hasViews.findViewById(R.id.llContainerError_FLI);
        retryButton = ((TextView) hasViews.findViewById(R.id.tvButtonRetry_FLI));
        countItemsView = ((JCountItemsView) hasViews.findViewById(R.id.civCounter_FLI));
        loadingCenterView = ((JLoadingView) hasViews.findViewById(R.id.jlvProgressView_FLI));
        // Retry is wired only if the button is present; startInitialize follows once all fields
        // are bound.
        if (retryButton!= null) {
            retryButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PhoneAudiosFragment_.this.retry();
                }

            }
            );
        }
        startInitialize();
    }

    /**
     * Copies only the keys present in the bundle; absent keys and a null bundle leave the fields
     * at their current values.
     */
    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_!= null) {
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
        }
    }

    /**
     * Queues the base handling on the UI thread with no delay, so the list is handed over and the
     * base call runs there; phoneAudios is final so the inner Runnable can capture it.
     */
    @Override
    protected void onResponseLoadPhoneAudios(final ArrayList<VKApiMusic> phoneAudios) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                PhoneAudiosFragment_.super.onResponseLoadPhoneAudios(phoneAudios);
            }

        }
        , 0L);
    }

    /**
     * Collects arguments in the inherited args bundle; setters return the builder for chaining,
     * and build creates a fragment carrying that bundle.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<PhoneAudiosFragment_.FragmentBuilder_, PhoneAudiosFragment>
    {


        @Override
        public PhoneAudiosFragment build() {
            // A fresh instance per build; its arguments are read back in onCreate.
            PhoneAudiosFragment_ fragment_ = new PhoneAudiosFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * Set the {@link #vkApiRequestType} field.
         * @return this builder to chain setter calls
         */
        public PhoneAudiosFragment_.FragmentBuilder_ vkApiRequestType(VKApiRequestType vkApiRequestType) {
            args.putSerializable(VK_API_REQUEST_TYPE_ARG, vkApiRequestType);
            return this;
        }

        /**
         * Set the {@link #vkParameters} field.
         * @return this builder to chain setter calls
         */
        public PhoneAudiosFragment_.FragmentBuilder_ vkParameters(HashMap<String, Object> vkParameters) {
            args.putSerializable(VK_PARAMETERS_ARG, vkParameters);
            return this;
        }

        /**
         * Set the {@link #screenTitle} field.
         * @return this builder to chain setter calls
         */
        public PhoneAudiosFragment_.FragmentBuilder_ screenTitle(String screenTitle) {
            args.putString(SCREEN_TITLE_ARG, screenTitle);
            return this;
        }

        /**
         * Set the {@link #withToolbar} field.
         * @return this builder to chain setter calls
         */
        public PhoneAudiosFragment_.FragmentBuilder_ withToolbar(Boolean withToolbar) {
            args.putSerializable(WITH_TOOLBAR_ARG, withToolbar);
            return this;
        }

        /**
         * Set the {@link #screenSubTitle} field.
         * @return this builder to chain setter calls
         */
        public PhoneAudiosFragment_.FragmentBuilder_ screenSubTitle(String screenSubTitle) {
            args.putString(SCREEN_SUB_TITLE_ARG, screenSubTitle);
            return this;
        }

    }

}
