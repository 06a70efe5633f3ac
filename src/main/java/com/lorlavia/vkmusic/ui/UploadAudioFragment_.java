/*
 * Subclass of UploadAudioFragment that supplies its arguments, beans and views through
 * AndroidAnnotations hooks. onCreate runs init_ with this instance's notifier installed. init_
 * registers the view listener, copies bundle arguments into fields and fetches the
 * CountLoadedController, adapter and PhoneApi instances, then runs defaultRequest and initAdapter.
 * onCreateView falls back to inflating fragment_list_items, and onViewCreated triggers
 * onViewChanged to bind the list widgets and the retry button. onResponseLoadPhoneAudios is moved
 * onto the main thread, and FragmentBuilder_ writes arguments under the same keys that
 * injectFragmentArguments_ reads.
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
import com.lorlavia.vkmusic.api.models.VKApiMusicForUploading;
import com.lorlavia.vkmusic.custom.refresh.RefreshView;
import com.lorlavia.vkmusic.custom.views.JCountItemsView;
import com.lorlavia.vkmusic.custom.views.JLoadingView;
import com.lorlavia.vkmusic.ui.adapters.audios.AudiosUploadAdapter_;
import com.lorlavia.vkmusic.utils.CountLoadedController_;

import java.util.ArrayList;
import java.util.HashMap;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class UploadAudioFragment_ extends UploadAudioFragment implements HasViews, OnViewChangedListener {


    /**
     * Argument keys shared by the builder setters and injectFragmentArguments_; if one side
     * changes alone, that argument is never read and the field keeps its default.
     */
    public static final String VK_API_REQUEST_TYPE_ARG = "vkApiRequestType";

    public static final String VK_PARAMETERS_ARG = "vkParameters";

    public static final String SCREEN_TITLE_ARG = "screenTitle";

    public static final String WITH_TOOLBAR_ARG = "withToolbar";

    public static final String SCREEN_SUB_TITLE_ARG = "screenSubTitle";

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Root view; it is null before onCreateView and after onDestroyView, which makes findViewById
     * return null at those times.
     */
    private View contentView_;

    @Override
    public View findViewById(int id) {
        return ((contentView_ == null)?null:contentView_.findViewById(id));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this fragment's notifier so the registration in init_ goes to it; the previous
        // notifier is restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // If the base class inflates nothing, the list layout is inflated here without attaching
        // it to container, because the framework attaches the returned view itself.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_list_items, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Clearing the bound views lets them be collected while the fragment instance is retained;
        // onViewChanged assigns them again for the next view.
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
        // Arguments are injected before defaultRequest, which then sets vkApiRequestType to EMPTY
        // whatever the argument held.
        injectFragmentArguments_();
        countLoadedController = CountLoadedController_.getInstance_(getActivity());
        uploadPhoneAudiosAdapter = AudiosUploadAdapter_.getInstance_(getActivity());
        phoneApi = PhoneApi_.getInstance_(getActivity());
        defaultRequest();
        // initAdapter must come after the adapter is assigned above, since it calls
        // setUploadInterface on it.
        initAdapter();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding happens after the base onViewCreated, with the full hierarchy available.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        refreshView = ((RefreshView) hasViews.findViewById(R.id.rvRefreshLine_FLI));
        listAudiosView = ((RecyclerView) hasViews.findViewById(R.id.rvList_FLI));
        errorInfoView = ((TextView) hasViews.findViewById(R.id.tvErrorInfo_FLI));
        // The error container is kept as a plain View, so only generic View operations such as
        // visibility apply to it.
        errorInfoContainer = hasViews.findViewById(R.id.llContainerError_FLI);
        retryButton = ((TextView) hasViews.findViewById(R.id.tvButtonRetry_FLI));
        countItemsView = ((JCountItemsView) hasViews.findViewById(R.id.civCounter_FLI));
        loadingCenterView = ((JLoadingView) hasViews.findViewById(R.id.jlvProgressView_FLI));
        // Retry is wired only when the layout contains the button.
        if (retryButton!= null) {
            retryButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    UploadAudioFragment_.this.retry();
                }

            }
            );
        }
        // startInitialize runs last, after all list widgets and the retry listener are set.
        startInitialize();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // Without a bundle every field keeps its existing value. With one, each field changes only
        // if its key is present: a bundle holding just screenTitle leaves vkParameters and
        // withToolbar untouched.
        if (args_!= null) {
            if (args_.containsKey(VK_API_REQUEST_TYPE_ARG)) {
                vkApiRequestType = ((VKApiRequestType) args_.getSerializable(VK_API_REQUEST_TYPE_ARG));
            }
            if (args_.containsKey(VK_PARAMETERS_ARG)) {
                // Only the HashMap type is checked at runtime; the key and value types are not
                // verified by this cast.
                vkParameters = ((HashMap<String, Object> ) args_.getSerializable(VK_PARAMETERS_ARG));
            }
            if (args_.containsKey(SCREEN_TITLE_ARG)) {
                screenTitle = args_.getString(SCREEN_TITLE_ARG);
            }
            if (args_.containsKey(WITH_TOOLBAR_ARG)) {
                // The builder stores this with putSerializable, so it is read back the same way
                // and cast to Boolean, which can be null.
                withToolbar = ((Boolean) args_.getSerializable(WITH_TOOLBAR_ARG));
            }
            if (args_.containsKey(SCREEN_SUB_TITLE_ARG)) {
                screenSubTitle = args_.getString(SCREEN_SUB_TITLE_ARG);
            }
        }
    }

    @Override
    protected void onResponseLoadPhoneAudios(final ArrayList<VKApiMusicForUploading> phoneAudios) {
        // Posts the base handler to the main thread, so PhoneApi may call it from its loading
        // thread and views are still updated on the main thread; UploadAudioFragment_.super
        // targets the base method and avoids recursing into this override.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                UploadAudioFragment_.super.onResponseLoadPhoneAudios(phoneAudios);
            }

        }
        , 0L);
    }

    /**
     * Collects arguments in the inherited args bundle; each setter returns the builder so calls
     * can be chained before build().
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<UploadAudioFragment_.FragmentBuilder_, UploadAudioFragment>
    {


        @Override
        public UploadAudioFragment build() {
            // build() creates the subclass so that the injection in init_ runs, even though the
            // declared return type is the base class.
            UploadAudioFragment_ fragment_ = new UploadAudioFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public UploadAudioFragment_.FragmentBuilder_ vkApiRequestType(VKApiRequestType vkApiRequestType) {
            args.putSerializable(VK_API_REQUEST_TYPE_ARG, vkApiRequestType);
            return this;
        }

        public UploadAudioFragment_.FragmentBuilder_ vkParameters(HashMap<String, Object> vkParameters) {
            args.putSerializable(VK_PARAMETERS_ARG, vkParameters);
            return this;
        }

        public UploadAudioFragment_.FragmentBuilder_ screenTitle(String screenTitle) {
            args.putString(SCREEN_TITLE_ARG, screenTitle);
            return this;
        }

        public UploadAudioFragment_.FragmentBuilder_ withToolbar(Boolean withToolbar) {
            // withToolbar is stored as a Serializable so a null Boolean fits, matching the
            // getSerializable read in injectFragmentArguments_.
            args.putSerializable(WITH_TOOLBAR_ARG, withToolbar);
            return this;
        }

        public UploadAudioFragment_.FragmentBuilder_ screenSubTitle(String screenSubTitle) {
            args.putString(SCREEN_SUB_TITLE_ARG, screenSubTitle);
            return this;
        }

    }

}
