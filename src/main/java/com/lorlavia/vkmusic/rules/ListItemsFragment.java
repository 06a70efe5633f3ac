/*
 * A generic list screen that loads data in pages from the VK API into a RecyclerView, with
 * pull-to-refresh and lazy loading on scroll. startInitialize wires the refresh view, the scroll
 * listener, the layout manager and the adapter, then triggers the first loadData. Subclasses
 * implement loadData and can use incrementLoadMore to put count and offset into vkParameters and
 * requestMainListener to receive results. On success, the adapter is cleared when the offset is 0,
 * and the offset then advances by the page size or becomes -1 when a page comes back empty. On
 * failure, an error panel with retry is shown when the list is empty; otherwise a toast appears.
 */
package com.lorlavia.vkmusic.rules;

import android.support.annotation.StringRes;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lorlavia.vkmusic.R;
import com.lorlavia.vkmusic.api.IRequestListener;
import com.lorlavia.vkmusic.api.VKApiRequestType;
import com.lorlavia.vkmusic.custom.refresh.RefreshView;
import com.lorlavia.vkmusic.custom.views.JCountItemsView;
import com.lorlavia.vkmusic.custom.views.JLoadingView;
import com.lorlavia.vkmusic.ui.adapters.BaseRecyclerAdapter;
import com.lorlavia.vkmusic.ui.adapters.BaseRecyclerHolder;
import com.lorlavia.vkmusic.ui.adapters.LazyLoadingListener;
import com.lorlavia.vkmusic.ui.adapters.OverScrollableManager;
import com.lorlavia.vkmusic.utils.CountLoadedController;
import com.vk.sdk.api.VKError;
import com.vk.sdk.api.VKParameters;

import java.util.ArrayList;
import java.util.HashMap;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

/**
 * All basic actions with list type data, after run job we will check
 * did network request successfully
 */
@EFragment
public abstract class ListItemsFragment<T, H extends BaseRecyclerHolder<T>> extends BaseFragment implements RefreshView.IRefreshListener {

    /**
     * Holds the paging offset shared by refresh, incrementLoadMore and onSuccessLoadMainData. 0
     * means the first page and -1 means nothing more to load.
     */
    @Bean
    protected CountLoadedController countLoadedController;

    @FragmentArg
    protected String screenTitle, screenSubTitle;
    @FragmentArg
    protected HashMap<String, Object> vkParameters;
    @FragmentArg
    protected VKApiRequestType vkApiRequestType;
    /**
     * Optional argument; when it is null the toolbar setting falls back to BaseFragment's default.
     */
    @FragmentArg
    protected Boolean withToolbar;
    @ViewById(R.id.rvRefreshLine_FLI)
    protected RefreshView refreshView;
    @ViewById(R.id.rvList_FLI)
    protected RecyclerView listAudiosView;
    @ViewById(R.id.civCounter_FLI)
    protected JCountItemsView countItemsView;
    @ViewById(R.id.jlvProgressView_FLI)
    protected JLoadingView loadingCenterView;
    @ViewById(R.id.llContainerError_FLI)
    protected View errorInfoContainer;
    @ViewById(R.id.tvErrorInfo_FLI)
    protected TextView errorInfoView;
    @ViewById(R.id.tvButtonRetry_FLI)
    protected TextView retryButton;

    /**
     * Assigned in startInitialize. The lazy-loading listener reads the last visible position from
     * it, so scrolling events need initialization to have run.
     */
    protected OverScrollableManager layoutManager;

    /**
     * Cleared in responseReceived; while it is true, canRefresh refuses pull-to-refresh.
     */
    protected boolean isLoading = false;

    private final LazyLoadingListener lazyLoadingListener = new LazyLoadingListener() {
        @Override
        protected void changeOrientationScrolling(boolean scrollToBottom) {
            if (scrollToBottom)
                countItemsView.show();
            else
                countItemsView.hide();
        }

        @Override
        protected void lastVisiblePosition(int lastVisiblePosition) {
            // Converts a position into a count of items seen: last visible position 9 shows 10.
            // Position 0 or a negative position shows 0.
            countItemsView.updateLeftCount(lastVisiblePosition > 0 ? lastVisiblePosition + 1 : 0);
        }

        @Override
        protected void loadNext() {
            // Reaching the end of the list requests the next page through the subclass's loadData.
            loadData();
        }

        @Override
        protected int getAllItems() {
            return getAdapter().getItemCount();
        }

        @Override
        protected int getLastVisiblePosition() {
            return layoutManager.findLastVisibleItemPosition();
        }
    };

    /**
     * Routes API results to the success and failure handlers. isCanResponseRead lets the request
     * side skip delivery once the fragment can no longer show results.
     */
    protected final IRequestListener<ArrayList<T>> requestMainListener = new IRequestListener<ArrayList<T>>() {
        @Override
        public void onSuccess(ArrayList<T> response) {
            onSuccessLoadMainData(response);
        }

        @Override
        public void onFailure(VKError error) {
            // Failures of the main request always allow the retry button when the list is empty.
            onFailureLoadMainData(error, true);
        }

        @Override
        public boolean isCanResponseRead() {
            return isCanReadResponse();
        }
    };

    @Click(R.id.tvButtonRetry_FLI)
    protected void retry() {
        // Shows the centre spinner again before reloading, since the success and failure handlers
        // hide it.
        loadingCenterView.setVisibility(View.VISIBLE);
        loadData();
    }

    //title comes from the fragment arguments
    @Override
    public String screenName() {
        return screenTitle;
    }

    @Override
    protected boolean isEnabledToolbar() {
        return withToolbar == null ? super.isEnabledToolbar() : withToolbar;
    }

    @Override
    public String screenSubName() {
        return screenSubTitle;
    }

    @Override
    public void refresh() {
        // Resetting the offset to 0 makes the next successful response clear the adapter before
        // adding data, so the list is replaced rather than extended.
        countLoadedController.setOffset(0);
        loadData();
    }

    @Override
    public boolean canRefresh() {
        return !isLoading;
    }

    //loads the next portion of list data
    protected abstract void loadData();

    protected void showError(@StringRes int textError, boolean withRetry) {
        errorInfoView.setText(textError);
        retryButton.setVisibility(withRetry ? View.VISIBLE : View.GONE);
        errorInfoContainer.setVisibility(View.VISIBLE);
    }

    protected abstract BaseRecyclerAdapter<T, H> getAdapter();

    protected void startInitialize() {
        refreshView.setOnRefreshListener(this);
        // Drives lazy loading and the item counter's show, hide and position updates while
        // scrolling.
        listAudiosView.addOnScrollListener(lazyLoadingListener);
        //if tablet and request not for friends updated audios - using two columns
        listAudiosView.setLayoutManager(layoutManager = new OverScrollableManager(mainActivity,
                getResources().getBoolean(R.bool.is_tablet) && !vkApiRequestType.equals(VKApiRequestType.FRIENDS_GET_UPDATED_AUDIOS) ? 2 : 1,
                refreshView));
        //set adapter
        listAudiosView.setAdapter(getAdapter());
        //run load first audios
        loadingCenterView.setVisibility(View.VISIBLE);
        loadData();
    }

    protected void responseReceived() {
        // Both success and failure pass through here, so the refresh indicator stops and isLoading
        // is cleared whatever the outcome.
        refreshView.stopRefreshing();
        isLoading = false;
    }

    protected void onSuccessLoadMainData(ArrayList<T> response) {
        // Hiding is posted to the view's message queue rather than done at once, on the view itself:
        // the field is cleared if the screen's views are destroyed before the post runs.
        JLoadingView loading = loadingCenterView;
        loading.post(() -> loading.setVisibility(View.GONE));
        responseReceived();
        // Offset 0 means a first page or a refresh, so old items are dropped. Later pages append.
        // The offset then advances: 40 items on a normal request move offset 40 to 80, wall
        // requests step by 100, and an empty response sets -1.
        if (countLoadedController.getOffset() == 0) getAdapter().clear();
        getAdapter().addData(response);
        //offset -1 marks that nothing more to load
        countLoadedController.setOffset(response.size() == 0 ? -1 : countLoadedController.getOffset() + (vkApiRequestType.equals(VKApiRequestType.WALL_GET_AUDIOS) ? 100 : 40));
        countItemsView.updateAllCount(getAdapter().getItemCount());
        lazyLoadingListener.emitDefaultVisiblePosition();
        countItemsView.show();
        // Checked after adding, so an empty first page shows the no-data message without a retry
        // button.
        if (getAdapter().getItemCount() == 0)
            showError(R.string.app_lists_messages_data_nothing, false);
    }

    //canRetry - show retry button when the list is empty
    protected void onFailureLoadMainData(VKError vkError, boolean canRetry) {
        JLoadingView loading = loadingCenterView;
        loading.post(() -> loading.setVisibility(View.GONE));
        responseReceived();
        // An empty list with canRetry shows the error panel and retry button. With items already
        // shown, or canRetry false, only a toast with the VK error message appears.
        if (getAdapter().getItemCount() == 0 && canRetry) {
            showError(R.string.app_lists_messages_error_when_request, true);
        } else
            Toast.makeText(mainActivity, vkError.errorMessage, Toast.LENGTH_SHORT).show();
    }

    protected boolean isCanReadResponse() {
        // A response is readable only while the activity is not finishing and the fragment is
        // still added and not detached.
        return !mainActivity.isFinishing() && isAdded() && !isDetached();
    }

    protected void incrementLoadMore() {
        // Creates the parameter map when no vkParameters argument was supplied.
        if (vkParameters == null) vkParameters = VKParameters.from();
        // The page size here must match the offset step in onSuccessLoadMainData: 100 for wall
        // audios, 40 otherwise.
        vkParameters.put("count", vkApiRequestType.equals(VKApiRequestType.WALL_GET_AUDIOS) ? 100 : 40);
        vkParameters.put("offset", countLoadedController.getOffset());
    }
}
