/*
 * Shows groups in the shared list layout. Each load fetches one ArrayList of VKApiGroup through
 * VKApiMethod and hands the result to the base class's requestMainListener, with GroupsAdapter as
 * the adapter.
 */
package com.lorlavia.vkmusic.ui;

import android.view.View;

import com.google.gson.reflect.TypeToken;
import com.lorlavia.vkmusic.R;
import com.lorlavia.vkmusic.api.VKApiMethod;
import com.lorlavia.vkmusic.api.models.VKApiGroup;
import com.lorlavia.vkmusic.rules.ListItemsFragment;
import com.lorlavia.vkmusic.ui.adapters.BaseRecyclerAdapter;
import com.lorlavia.vkmusic.ui.adapters.groups.GroupsAdapter;
import com.lorlavia.vkmusic.ui.adapters.groups.GroupsHolder;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;

@EFragment(R.layout.fragment_list_items)
public class GroupsFragment extends ListItemsFragment<VKApiGroup, GroupsHolder> {

    @Bean
    protected GroupsAdapter groupsAdapter;

    @Override
    @AfterViews
    protected void startInitialize() {
        // Only delegates to the base setup. GroupsFragment_ calls this method after all views are
        // bound.
        super.startInitialize();
    }

    @Override
    protected void loadData() {
        errorInfoContainer.setVisibility(View.GONE);
        // A negative offset from countLoadedController blocks further loads, as does a request
        // still pending. incrementLoadMore is called before the request is sent.
        if (!isLoading && countLoadedController.getOffset() >= 0) {
            refreshView.startRefreshingIndeterminate();
            isLoading = true;
            incrementLoadMore();
            // vkParameters is passed exactly as received from the arguments. No count or offset is
            // added here.
            new VKApiMethod<ArrayList<VKApiGroup>>()
                    .vkRequestType(vkApiRequestType)
                    .vkParameters(vkParameters)
                    .responseTypeToken(new TypeToken<ArrayList<VKApiGroup>>() {
                    })
                    .listener(requestMainListener)
                    .execute(getContext());
        }
    }

    @Override
    protected BaseRecyclerAdapter<VKApiGroup, GroupsHolder> getAdapter() {
        return groupsAdapter;
    }
}
