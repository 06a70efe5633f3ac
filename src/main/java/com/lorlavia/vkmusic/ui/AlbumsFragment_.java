/*
 * Supplies the concrete AlbumsFragment, using AndroidAnnotations to fill in the arguments, shared
 * beans and view fields that the superclass declares. In onCreate, this fragment's own
 * OnViewChangedNotifier is swapped in while init_ reads the argument Bundle, obtains the beans and
 * registers the fragment as a view listener. Once the view exists, onViewCreated fires that
 * notifier, so onViewChanged looks up each view by id, hooks up the retry button and then calls
 * startInitialize. FragmentBuilder_ creates the fragment with its arguments, and onDestroyView
 * drops every view reference until the next view cycle binds them again.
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
import com.lorlavia.vkmusic.ui.adapters.albums.AlbumsAdapter_;
import com.lorlavia.vkmusic.utils.CountLoadedController_;
import com.lorlavia.vkmusic.utils.OwnerUserManager_;

import java.util.HashMap;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AlbumsFragment_
    extends AlbumsFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * These Bundle keys are shared by the builder setters and injectFragmentArguments_; renaming a
     * key on one side only would leave the matching field unset.
     */
    public final static String VK_API_REQUEST_TYPE_ARG = "vkApiRequestType";
    public final static String VK_PARAMETERS_ARG = "vkParameters";
    public final static String SCREEN_TITLE_ARG = "screenTitle";
    public final static String WITH_TOOLBAR_ARG = "withToolbar";
    public final static String SCREEN_SUB_TITLE_ARG = "screenSubTitle";
    /**
     * Holds the root view returned by onCreateView. It is null before that call and after
     * onDestroyView, so findViewById returns null during those periods.
     */
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier makes this fragment's notifier the current one and returns the previous
        // one, so registrations made inside init_ land here; the previous notifier is restored
        // afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so arguments and beans are already assigned when the
        // superclass's creation code runs.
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
        // The superclass view is kept if it provides one; otherwise the list layout is inflated
        // without being attached to container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_list_items, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the root and every bound view lets the destroyed views be collected while the
        // fragment instance itself lives on; onViewChanged assigns them again on the next view
        // creation.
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
        // Registration goes to the notifier installed in onCreate, so onViewChanged runs when
        // onViewCreated fires it.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        // Beans are obtained after the arguments are injected, and popUpInitialize is called last,
        // once every bean field is assigned.
        countLoadedController = CountLoadedController_.getInstance_(getActivity());
        albumsAdapter = AlbumsAdapter_.getInstance_(getActivity());
        addAlbumPopUp = JPopUpWindow_.getInstance_(getActivity());
        ownerUserManager = OwnerUserManager_.getInstance_(getActivity());
        popUpInitialize();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Firing the notifier after super.onViewCreated is what triggers view binding and
        // startInitialize.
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
        errorInfoContainer = hasViews.findViewById(R.id.llContainerError_FLI);
        retryButton = ((TextView) hasViews.findViewById(R.id.tvButtonRetry_FLI));
        countItemsView = ((JCountItemsView) hasViews.findViewById(R.id.civCounter_FLI));
        loadingCenterView = ((JLoadingView) hasViews.findViewById(R.id.jlvProgressView_FLI));
        // The retry click is wired only when the layout contains the button, and it forwards to
        // retry on the enclosing fragment.
        if (retryButton!= null) {
            retryButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AlbumsFragment_.this.retry();
                }

            }
            );
        }
        // startInitialize runs only after every view field has been assigned.
        startInitialize();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // Without arguments, all fields keep their defaults. Each key is read only if it is
        // present, so an absent key leaves its field untouched.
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
                // The builder stores withToolbar as a Serializable Boolean, so it is read back
                // with getSerializable and a cast.
                withToolbar = ((Boolean) args_.getSerializable(WITH_TOOLBAR_ARG));
            }
            if (args_.containsKey(SCREEN_SUB_TITLE_ARG)) {
                screenSubTitle = args_.getString(SCREEN_SUB_TITLE_ARG);
            }
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, AlbumsFragment>
    {


        @Override
        public AlbumsFragment build() {
            // Always creates this subclass, so the wiring above runs, and attaches the accumulated
            // args Bundle before returning it.
            AlbumsFragment_ fragment_ = new AlbumsFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * Each setter writes one key into args and returns the builder, so calls chain, e.g.
         * builder().screenTitle(t).withToolbar(true).build().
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
