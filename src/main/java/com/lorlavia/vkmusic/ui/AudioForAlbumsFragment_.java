/*
 * Supplies the concrete AudioForAlbumsFragment, using AndroidAnnotations to fill the superclass's
 * arguments, adapter bean and view fields, including the snack bar. onCreate installs this
 * fragment's notifier while init_ registers the fragment as a listener, injects the seven
 * arguments, creates the controller and adapter, and runs initAdapter. onViewCreated fires the
 * notifier; onViewChanged then binds each view, hooks up the retry button and finally calls
 * startInitialize, which needs snackBarView already bound. FragmentBuilder_ packs the arguments,
 * albumActionType and albumId among them, into the Bundle that the fragment reads back.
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
import com.lorlavia.vkmusic.custom.views.JSnackBarView;
import com.lorlavia.vkmusic.ui.adapters.audios.AudiosChoosableAdapter_;
import com.lorlavia.vkmusic.utils.CountLoadedController_;

import java.util.HashMap;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AudioForAlbumsFragment_
    extends AudioForAlbumsFragment
    implements HasViews, OnViewChangedListener
{

    public final static String VK_API_REQUEST_TYPE_ARG = "vkApiRequestType";
    public final static String VK_PARAMETERS_ARG = "vkParameters";
    public final static String SCREEN_TITLE_ARG = "screenTitle";
    public final static String WITH_TOOLBAR_ARG = "withToolbar";
    public final static String SCREEN_SUB_TITLE_ARG = "screenSubTitle";
    /**
     * Keys for the album arguments: albumActionType travels as a Serializable enum and albumId as
     * an int.
     */
    public final static String ALBUM_ACTION_TYPE_ARG = "albumActionType";
    public final static String ALBUM_ID_ARG = "albumId";
    /**
     * Null outside the period between onCreateView and onDestroyView, and findViewById returns
     * null during that time.
     */
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap routes registrations made inside init_ to this fragment's notifier, and the
        // previous notifier is put back once super.onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // super.onCreate runs after init_, so arguments, beans and the adapter callback already
        // exist for the superclass's creation logic.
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
        if (contentView_ == null) {
            // The fallback is the list layout that includes the snack bar, matching the
            // superclass's EFragment layout, inflated without attaching to container.
            contentView_ = inflater.inflate(R.layout.fragment_list_items_with_snack_bar, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Every view reference is dropped, snackBarView included, because they all belong to the
        // destroyed hierarchy; onViewChanged rebinds them on the next view creation.
        contentView_ = null;
        refreshView = null;
        listAudiosView = null;
        errorInfoView = null;
        errorInfoContainer = null;
        retryButton = null;
        countItemsView = null;
        loadingCenterView = null;
        snackBarView = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        countLoadedController = CountLoadedController_.getInstance_(getActivity());
        // The adapter must exist before initAdapter sets this fragment as its check callback,
        // which is why this order matters.
        audiosChoosableAdapter = AudiosChoosableAdapter_.getInstance_(getActivity());
        initAdapter();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Because the notifier belongs to this fragment, firing it triggers onViewChanged for this
        // fragment's views only.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Lookups go through findViewById on contentView_, so any id missing from this layout
        // leaves its field null.
        refreshView = ((RefreshView) hasViews.findViewById(R.id.rvRefreshLine_FLI));
        listAudiosView = ((RecyclerView) hasViews.findViewById(R.id.rvList_FLI));
        errorInfoView = ((TextView) hasViews.findViewById(R.id.tvErrorInfo_FLI));
        errorInfoContainer = hasViews.findViewById(R.id.llContainerError_FLI);
        retryButton = ((TextView) hasViews.findViewById(R.id.tvButtonRetry_FLI));
        countItemsView = ((JCountItemsView) hasViews.findViewById(R.id.civCounter_FLI));
        loadingCenterView = ((JLoadingView) hasViews.findViewById(R.id.jlvProgressView_FLI));
        // snackBarView is bound before startInitialize below, which sets its title and action.
        snackBarView = ((JSnackBarView) hasViews.findViewById(R.id.sbSnackBar_FLI));
        // The retry click is attached only when the button exists, and it forwards to retry on the
        // enclosing fragment.
        if (retryButton!= null) {
            retryButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AudioForAlbumsFragment_.this.retry();
                }

            }
            );
        }
        startInitialize();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // Only keys present in the Bundle overwrite fields; absent ones keep their defaults, so
        // albumId stays 0 if the builder never set it.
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
                // withToolbar comes back through getSerializable because the builder stores it as
                // a Boolean object, not through putBoolean.
                withToolbar = ((Boolean) args_.getSerializable(WITH_TOOLBAR_ARG));
            }
            if (args_.containsKey(SCREEN_SUB_TITLE_ARG)) {
                screenSubTitle = args_.getString(SCREEN_SUB_TITLE_ARG);
            }
            if (args_.containsKey(ALBUM_ACTION_TYPE_ARG)) {
                albumActionType = ((AlbumActionType) args_.getSerializable(ALBUM_ACTION_TYPE_ARG));
            }
            if (args_.containsKey(ALBUM_ID_ARG)) {
                // getInt mirrors the putInt used by the albumId setter.
                albumId = args_.getInt(ALBUM_ID_ARG);
            }
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, AudioForAlbumsFragment>
    {


        @Override
        public AudioForAlbumsFragment build() {
            // Always creates this subclass, so the wiring above runs, then attaches the
            // accumulated args Bundle.
            AudioForAlbumsFragment_ fragment_ = new AudioForAlbumsFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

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

        /**
         * Each setter stores one key and returns the builder, so calls chain, e.g.
         * builder().albumActionType(AlbumActionType.ADD).albumId(5).build().
         */
        public FragmentBuilder_ albumActionType(AudioForAlbumsFragment.AlbumActionType albumActionType) {
            args.putSerializable(ALBUM_ACTION_TYPE_ARG, albumActionType);
            return this;
        }

        public FragmentBuilder_ albumId(int albumId) {
            args.putInt(ALBUM_ID_ARG, albumId);
            return this;
        }

    }

}
