/*
 * Lists the audios returned by PhoneApi.loadPhoneAudios in a single pass, reusing
 * ListItemsFragment's loading, error and adapter handling. Results arrive through a listener and
 * are moved to the UI thread before the shared success or failure path runs.
 */
package com.lorlavia.vkmusic.ui;

import android.view.View;

import com.lorlavia.vkmusic.R;
import com.lorlavia.vkmusic.api.IRequestListener;
import com.lorlavia.vkmusic.api.PhoneApi;
import com.lorlavia.vkmusic.api.VKApiRequestType;
import com.lorlavia.vkmusic.api.models.VKApiMusic;
import com.lorlavia.vkmusic.rules.ListItemsFragment;
import com.lorlavia.vkmusic.ui.adapters.BaseRecyclerAdapter;
import com.lorlavia.vkmusic.ui.adapters.audios.AudiosAdapter;
import com.lorlavia.vkmusic.ui.adapters.audios.AudiosHolder;
import com.vk.sdk.api.VKError;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;

@EFragment(R.layout.fragment_list_items)
public class PhoneAudiosFragment extends ListItemsFragment<VKApiMusic, AudiosHolder> {

    @Bean
    protected PhoneApi phoneApi;
    @Bean
    protected AudiosAdapter phoneAudiosAdapter;

    @AfterInject
    protected void defaultRequest() {
        // Runs after injection; in the subclass it follows argument injection, so a
        // vkApiRequestType argument is replaced by EMPTY.
        vkApiRequestType = VKApiRequestType.EMPTY;
    }

    @AfterViews
    @Override
    protected void startInitialize() {
        super.startInitialize();
    }

    @Override
    protected void loadData() {
        errorInfoContainer.setVisibility(View.GONE);
        // Loads only at offset 0 and when idle; the offset of -1 set after a success makes later
        // calls do nothing.
        if (!isLoading && countLoadedController.getOffset() == 0) {
            refreshView.startRefreshingIndeterminate();
            isLoading = true;
            phoneApi.loadPhoneAudios(new IRequestListener<ArrayList<VKApiMusic>>() {
                @Override
                public void onSuccess(ArrayList<VKApiMusic> response) {
                    onResponseLoadPhoneAudios(response);
                }

                @Override
                public void onFailure(VKError error) {
                    // Called on the loading thread, like onSuccess; the panel is shown on the UI thread.
                    refreshView.post(() -> onFailureLoadMainData(error, true));
                }

                @Override
                public boolean isCanResponseRead() {
                    return isCanReadResponse();
                }
            }, false);
        }
    }

    @UiThread
    protected void onResponseLoadPhoneAudios(ArrayList<VKApiMusic> phoneAudios) {
        // Ends the loading state, gives the whole list to the shared success path, then sets the
        // offset to -1 so loadData will not request again.
        responseReceived();
        onSuccessLoadMainData(phoneAudios);
        countLoadedController.setOffset(-1);
    }

    @Override
    protected BaseRecyclerAdapter<VKApiMusic, AudiosHolder> getAdapter() {
        return phoneAudiosAdapter;
    }
}
