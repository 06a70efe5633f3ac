/*
 * Concrete subclass that fills in SearchFragment's injected members and views. In onCreate(),
 * init_ builds the preferences, reads the fragment arguments, fetches the beans and then calls
 * popUpsInitialize(). Views are found in onViewChanged(), which onViewCreated() triggers, before
 * startInitialize() runs. onDestroyView() clears them again. FragmentBuilder_ writes arguments
 * under the same keys that injectFragmentArguments_ reads.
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
import com.lorlavia.vkmusic.custom.views.JPopUpWindow_;
import com.lorlavia.vkmusic.prefs.SSearchFiltersManager_;
import com.lorlavia.vkmusic.ui.adapters.audios.AudiosAdapter_;
import com.lorlavia.vkmusic.utils.CountLoadedController_;

import java.util.HashMap;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SearchFragment_
    extends SearchFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * These keys link the builder setters to injectFragmentArguments_. Renaming one side alone
     * makes that argument silently drop out.
     */
    public static final String SCREEN_SUB_TITLE_ARG = "screenSubTitle";
    public static final String SCREEN_TITLE_ARG = "screenTitle";
    public static final String VK_API_REQUEST_TYPE_ARG = "vkApiRequestType";
    public static final String VK_PARAMETERS_ARG = "vkParameters";
    public static final String WITH_TOOLBAR_ARG = "withToolbar";
    /**
     * The fragment's root view, kept only between onCreateView() and onDestroyView().
     */
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this fragment's notifier so that the registerOnViewChangedListener call in
        // init_ attaches to it. The previous notifier is restored after super.onCreate().
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Returns null before a view exists or after it is destroyed, so lookups made then yield
        // null views.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // If the parent supplies no view, the fragment_list_items layout is inflated instead.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_list_items, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases every view reference when the view is torn down while the fragment itself lives
        // on. The next onViewChanged() binds them again.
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
        this.searchFiltersManager = new SSearchFiltersManager_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Arguments are read before super.onCreate(), so the parent sees the request type,
        // parameters and titles during its own onCreate().
        injectFragmentArguments_();
        countLoadedController = CountLoadedController_.getInstance_(getActivity());
        searchFiltersPopUp = JPopUpWindow_.getInstance_(getActivity());
        audiosAdapter = AudiosAdapter_.getInstance_(getActivity());
        // Must come after the popup bean is assigned on the line above, because it sets that
        // popup's content.
        popUpsInitialize();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs onViewChanged() with this fragment as the view source, so views are found through
        // contentView_.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup yields null when the id is not in the inflated layout.
        refreshView = ((RefreshView) hasViews.findViewById(R.id.rvRefreshLine_FLI));
        listAudiosView = ((RecyclerView) hasViews.findViewById(R.id.rvList_FLI));
        errorInfoView = ((TextView) hasViews.findViewById(R.id.tvErrorInfo_FLI));
        errorInfoContainer = hasViews.findViewById(R.id.llContainerError_FLI);
        retryButton = ((TextView) hasViews.findViewById(R.id.tvButtonRetry_FLI));
        countItemsView = ((JCountItemsView) hasViews.findViewById(R.id.civCounter_FLI));
        loadingCenterView = ((JLoadingView) hasViews.findViewById(R.id.jlvProgressView_FLI));
        // The retry listener is attached only if the layout has that button.
        if (retryButton!= null) {
            retryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SearchFragment_.this.retry();
                }
            });
        }
        // Called only after every view field is set, since startInitialize() sets up the toolbar
        // and starts loading with these views.
        startInitialize();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // Keys that are absent leave the field at its default, and with no arguments at all no
        // field changes.
        if (args_!= null) {
            if (args_.containsKey(VK_API_REQUEST_TYPE_ARG)) {
                vkApiRequestType = ((VKApiRequestType) args_.getSerializable(VK_API_REQUEST_TYPE_ARG));
            }
            if (args_.containsKey(VK_PARAMETERS_ARG)) {
                // The map is read back as a HashMap because the builder stores it with
                // putSerializable.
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

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, SearchFragment>
    {


        @Override
        public SearchFragment build() {
            // Builds the subclass and not SearchFragment, so that the injection steps in
            // onCreate() and onViewChanged() run.
            SearchFragment_ fragment_ = new SearchFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * Each setter writes one key into the shared args bundle and returns the builder, so calls
         * can be chained before build().
         */
        public FragmentBuilder_ vkApiRequestType(VKApiRequestType vkApiRequestType) {
            args.putSerializable(VK_API_REQUEST_TYPE_ARG, vkApiRequestType);
            return this;
        }

        public FragmentBuilder_ vkParameters(HashMap<String, Object> vkParameters) {
            args.putSerializable(VK_PARAMETERS_ARG, vkParameters);
            return this;
        }

        public FragmentBuilder_ screenTitle(String screenTitle) {
            args.putString(SCREEN_TITLE_ARG, screenTitle);
            return this;
        }

        public FragmentBuilder_ withToolbar(Boolean withToolbar) {
            args.putSerializable(WITH_TOOLBAR_ARG, withToolbar);
            return this;
        }

        public FragmentBuilder_ screenSubTitle(String screenSubTitle) {
            args.putString(SCREEN_SUB_TITLE_ARG, screenSubTitle);
            return this;
        }

    }

}
