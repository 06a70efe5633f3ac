/*
 * Loads VKApiFriend items page by page into FriendsAudiosAdapter, using a next-from cursor held by
 * NextFromLoadedController. loadData sends the current cursor as the start-from parameter together
 * with a fixed count. The success listener stores the response's nextFrom as the next cursor, or
 * null when a page comes back empty, which halts further loading. refresh resets the cursor before
 * handing over to the base refresh.
 */
package com.lorlavia.vkmusic.ui;

import android.view.View;

import com.google.gson.reflect.TypeToken;
import com.lorlavia.vkmusic.R;
import com.lorlavia.vkmusic.api.IRequestListener;
import com.lorlavia.vkmusic.api.VKApiMethod;
import com.lorlavia.vkmusic.api.models.VKApiFriend;
import com.lorlavia.vkmusic.api.models.VKApiNextResponse;
import com.lorlavia.vkmusic.rules.ListItemsFragment;
import com.lorlavia.vkmusic.ui.adapters.BaseRecyclerAdapter;
import com.lorlavia.vkmusic.ui.adapters.friends.FriendsAudiosAdapter;
import com.lorlavia.vkmusic.ui.adapters.friends.FriendsAudiosHolder;
import com.lorlavia.vkmusic.utils.NextFromLoadedController;
import com.vk.sdk.api.VKError;
import com.vk.sdk.api.VKParameters;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;

@EFragment(R.layout.fragment_list_items)
public class FriendsUpdateAudiosFragment extends ListItemsFragment<VKApiFriend, FriendsAudiosHolder> {


    @Bean
    protected FriendsAudiosAdapter friendsAudiosAdapter;

    @Bean
    protected NextFromLoadedController nextFromLoadedController;

    @Override
    @AfterViews
    protected void startInitialize() {
        // Replaces only the left and right padding with the dimension value, keeping top and
        // bottom, and does this before the base setup runs.
        listAudiosView.setPadding((int) getResources().getDimension(R.dimen.padding_update_user_audios_list),
                listAudiosView.getPaddingTop(),
                (int) getResources().getDimension(R.dimen.padding_update_user_audios_list),
                listAudiosView.getPaddingBottom());
        super.startInitialize();
    }

    @Override
    protected void loadData() {
        errorInfoContainer.setVisibility(View.GONE);
        // A null cursor means the last page was empty, so no request goes out. isLoading prevents
        // a second request while one is pending.
        if (!isLoading && nextFromLoadedController.getOffset() != null) {
            refreshView.startRefreshingIndeterminate();
            isLoading = true;
            // Arguments may carry no parameters, so the map is created on first use and reused
            // afterwards. The count and start-from keys below overwrite the previous call's
            // values.
            if (vkParameters == null) {
                vkParameters = VKParameters.from();
            }
            vkParameters.put(NextFromLoadedController.KEY_COUNT, NextFromLoadedController.DEFAULT_LOAD_COUNT);
            vkParameters.put(NextFromLoadedController.KEY_START_FROM, nextFromLoadedController.getOffset());
            // The anonymous TypeToken keeps the full generic type, so the body is parsed as a
            // VKApiNextResponse of VKApiFriend.
            new VKApiMethod<VKApiNextResponse<VKApiFriend>>()
                    .vkRequestType(vkApiRequestType)
                    .vkParameters(vkParameters)
                    .responseTypeToken(new TypeToken<VKApiNextResponse<VKApiFriend>>() {
                    })
                    .listener(requestFriendsAudiosListener)
                    .execute(getContext());
        }
    }

    @Override
    protected BaseRecyclerAdapter<VKApiFriend, FriendsAudiosHolder> getAdapter() {
        return friendsAudiosAdapter;
    }

    private final IRequestListener<VKApiNextResponse<VKApiFriend>> requestFriendsAudiosListener
            = new IRequestListener<VKApiNextResponse<VKApiFriend>>() {
        @Override
        public void onSuccess(VKApiNextResponse<VKApiFriend> response) {
            // Example: a page of 20 friends with nextFrom X sets the cursor to X for the next
            // load. An empty page sets it to null, so later loadData calls send nothing.
            nextFromLoadedController.setOffset(response.data.size() == 0 ? null : response.nextFrom);
            FriendsUpdateAudiosFragment.this.onSuccessLoadMainData(response.data);
        }

        @Override
        public void onFailure(VKError error) {
            FriendsUpdateAudiosFragment.this.onFailureLoadMainData(error, true);
        }

        @Override
        public boolean isCanResponseRead() {
            return FriendsUpdateAudiosFragment.this.isCanReadResponse();
        }
    };

    @Override
    public void refresh() {
        // Restores a non-null start cursor so that loadData's null check lets the reload through
        // even after the list had reached its end.
        nextFromLoadedController.setOffset("");
        super.refresh();
    }
}
