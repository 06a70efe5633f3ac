/*
 * Lists the user's friends with a search box above the list. Each text change from the search view
 * cancels any running request, stores the query and calls refresh. loadData sends a request built
 * from the inherited request type and shared parameters, with the query as "q", and hands the
 * result to the inherited requestMainListener. The last request is kept so that it can be
 * cancelled.
 */
package com.lorlavia.vkmusic.ui;

import android.view.View;

import com.google.gson.reflect.TypeToken;
import com.lorlavia.vkmusic.R;
import com.lorlavia.vkmusic.api.VKApiMethod;
import com.lorlavia.vkmusic.api.models.VKApiFriend;
import com.lorlavia.vkmusic.custom.views.JSearchView;
import com.lorlavia.vkmusic.custom.views.JSearchView_;
import com.lorlavia.vkmusic.rules.ListItemsFragment;
import com.lorlavia.vkmusic.ui.adapters.BaseRecyclerAdapter;
import com.lorlavia.vkmusic.ui.adapters.friends.FriendsAdapter;
import com.lorlavia.vkmusic.ui.adapters.friends.FriendsHolder;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;

@EFragment(R.layout.fragment_list_items)
public class FriendsFragment extends ListItemsFragment<VKApiFriend, FriendsHolder> implements JSearchView.ISymbolsChanging {

    @Bean
    protected FriendsAdapter friendsAdapter;
    private String searchValue = "";
    private VKApiMethod methodGetFriends;


    @Override
    @AfterViews
    protected void startInitialize() {
        super.startInitialize();
    }

    @Override
    protected View buildAdditionalContent() {
        // The search view reports text changes to this fragment through search.
        return JSearchView_.build(getContext()).withSymbolsChangingInterface(this);
    }

    @Override
    protected void loadData() {
        errorInfoContainer.setVisibility(View.GONE);
        // Skips the request if one is already running or if the load counter's offset is negative.
        if (!isLoading && countLoadedController.getOffset() >= 0) {
            refreshView.startRefreshingIndeterminate();
            isLoading = true;
            incrementLoadMore();
            // The current query is written into the shared parameters on every request, so each
            // page uses the latest search text.
            vkParameters.put("q", searchValue);
            (methodGetFriends = new VKApiMethod<ArrayList<VKApiFriend>>().vkRequestType(vkApiRequestType).vkParameters(vkParameters).responseTypeToken(new TypeToken<ArrayList<VKApiFriend>>() {
            }).listener(requestMainListener)).execute(getContext());
        }
    }

    @Override
    protected BaseRecyclerAdapter<VKApiFriend, FriendsHolder> getAdapter() {
        return friendsAdapter;
    }


    @Override
    public void search(String q) {
        // A running request is cancelled first so its results do not mix with those of the new
        // query.
        if (isLoading) {
            cancelLoad();
        }
        this.searchValue = q;
        refresh();
    }


    private void cancelLoad() {
        if(methodGetFriends != null) {
            methodGetFriends.cancel();
        }
        // Clearing the flag lets the guard in loadData allow the next request.
        isLoading = false;
    }
}
