/*
 * Wires NowPlayingAudioFragment into the fragment lifecycle. onCreate reads the fragment arguments
 * and fetches shared helper instances before the base class runs. onViewCreated announces the
 * inflated view, so onViewChanged binds every widget and then calls startInitialize, and
 * onDestroyView drops those references again. The nested builder stores arguments in a bundle
 * under the same keys the injector reads back. Views are searched only inside contentView_, so
 * lookups before onCreateView or after onDestroyView return null.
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

public final class NowPlayingAudioFragment_
    extends NowPlayingAudioFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Bundle keys shared by the builder setters and injectFragmentArguments_; renaming one side
     * alone makes that argument silently ignored.
     */
    public static final String VK_API_REQUEST_TYPE_ARG = "vkApiRequestType";
    public static final String VK_PARAMETERS_ARG = "vkParameters";
    public static final String SCREEN_TITLE_ARG = "screenTitle";
    public static final String WITH_TOOLBAR_ARG = "withToolbar";
    public static final String SCREEN_SUB_TITLE_ARG = "screenSubTitle";
    public static final String NOT_BROWSABLE_AUDIO_HOLDERS_ARG = "notBrowsableAudioHolders";
    /**
     * Root view returned by onCreateView and the only place findViewById searches; null outside
     * the view's lifetime.
     */
    private View contentView_;
    /**
     * Per-fragment notifier that holds this fragment as listener and later tells it the views are
     * ready.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this fragment's notifier current so the registration inside init_ lands on it,
        // then puts the previous one back so registrations elsewhere do not end up here.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ finishes before super.onCreate, so arguments and helpers are already set when base
        // class code runs.
        init_(savedInstanceState);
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
        // Uses the base class view if it builds one; otherwise it inflates the list layout without
        // attaching it, since the fragment manager attaches it.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_list_items, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Clears the root and every bound widget after the base teardown, so the destroyed view is
        // not held and stale widgets are not touched before the next onViewChanged rebinds them.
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
        // Order: register for the view callback, read the arguments, fetch the shared helpers,
        // then call initAdapter last, once all of those fields are set.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        countLoadedController = CountLoadedController_.getInstance_(getActivity());
        ownerUserManager = OwnerUserManager_.getInstance_(getActivity());
        cachedDataBaseAsyncRequest = CachedDataBaseAsyncRequest_.getInstance_(getActivity());
        initAdapter();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged on this fragment, with the view now reachable through findViewById.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static NowPlayingAudioFragment_.FragmentBuilder_ builder() {
        return new NowPlayingAudioFragment_.FragmentBuilder_();
    }

    /**
     * Each lookup yields null if the layout lacks that id, and a cast throws if a widget has
     * another type; startInitialize runs only after every field is bound.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        refreshView = ((RefreshView) hasViews.findViewById(R.id.rvRefreshLine_FLI));
        listAudiosView = ((RecyclerView) hasViews.findViewById(R.id.rvList_FLI));
        errorInfoView = ((TextView) hasViews.findViewById(R.id.tvErrorInfo_FLI));
        errorInfoContainer = hasViews.findViewById(R.id.llContainerError_FLI);
        retryButton = ((TextView) hasViews.findViewById(R.id.tvButtonRetry_FLI));
        countItemsView = ((JCountItemsView) hasViews.findViewById(R.id.civCounter_FLI));
        loadingCenterView = ((JLoadingView) hasViews.findViewById(R.id.jlvProgressView_FLI));
        // The retry listener is attached only when the button exists, and it calls retry on this
        // instance.
        if (retryButton!= null) {
            retryButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    NowPlayingAudioFragment_.this.retry();
                }

            }
            );
        }
        startInitialize();
    }

    /**
     * Only keys present in the bundle overwrite fields, so absent arguments keep their declared
     * values; with no bundle nothing changes. withToolbar is read back as a boxed Boolean because
     * the builder stores it as a Serializable, which allows null.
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
            if (args_.containsKey(NOT_BROWSABLE_AUDIO_HOLDERS_ARG)) {
                notBrowsableAudioHolders = args_.getBoolean(NOT_BROWSABLE_AUDIO_HOLDERS_ARG);
            }
        }
    }

    /**
     * Accumulates arguments in the inherited args bundle; each setter returns the builder so calls
     * chain, e.g. builder().screenTitle(t).withToolbar(true).build().
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<NowPlayingAudioFragment_.FragmentBuilder_, NowPlayingAudioFragment>
    {


        @Override
        public NowPlayingAudioFragment build() {
            // Each build creates a new fragment carrying the builder's bundle; the arguments are
            // read back later in onCreate.
            NowPlayingAudioFragment_ fragment_ = new NowPlayingAudioFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * Set the {@link #vkApiRequestType} field.
         * @return this builder to chain setter calls
         */
        public NowPlayingAudioFragment_.FragmentBuilder_ vkApiRequestType(VKApiRequestType vkApiRequestType) {
            args.putSerializable(VK_API_REQUEST_TYPE_ARG, vkApiRequestType);
            return this;
        }

        /**
         * Set the {@link #vkParameters} field.
         * @return this builder to chain setter calls
         */
        public NowPlayingAudioFragment_.FragmentBuilder_ vkParameters(HashMap<String, Object> vkParameters) {
            args.putSerializable(VK_PARAMETERS_ARG, vkParameters);
            return this;
        }

        /**
         * Set the {@link #screenTitle} field.
         * @return this builder to chain setter calls
         */
        public NowPlayingAudioFragment_.FragmentBuilder_ screenTitle(String screenTitle) {
            args.putString(SCREEN_TITLE_ARG, screenTitle);
            return this;
        }

        /**
         * Set the {@link #withToolbar} field.
         * @return this builder to chain setter calls
         */
        public NowPlayingAudioFragment_.FragmentBuilder_ withToolbar(Boolean withToolbar) {
            args.putSerializable(WITH_TOOLBAR_ARG, withToolbar);
            return this;
        }

        /**
         * Set the {@link #screenSubTitle} field.
         * @return this builder to chain setter calls
         */
        public NowPlayingAudioFragment_.FragmentBuilder_ screenSubTitle(String screenSubTitle) {
            args.putString(SCREEN_SUB_TITLE_ARG, screenSubTitle);
            return this;
        }

        /**
         * Set the {@link #notBrowsableAudioHolders} field.
         * @return this builder to chain setter calls
         */
        public NowPlayingAudioFragment_.FragmentBuilder_ notBrowsableAudioHolders(boolean notBrowsableAudioHolders) {
            args.putBoolean(NOT_BROWSABLE_AUDIO_HOLDERS_ARG, notBrowsableAudioHolders);
            return this;
        }

    }

}
