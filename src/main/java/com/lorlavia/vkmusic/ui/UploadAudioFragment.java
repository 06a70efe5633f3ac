/*
 * Lists audio files found on the phone so the user can pick one to upload. loadData fetches them
 * once through PhoneApi and AudiosUploadAdapter shows the results. The adapter's upload callback
 * then opens a bottom-sheet dialog for the chosen item.
 */
package com.lorlavia.vkmusic.ui;

import android.view.View;

import com.lorlavia.vkmusic.R;
import com.lorlavia.vkmusic.api.IRequestListener;
import com.lorlavia.vkmusic.api.PhoneApi;
import com.lorlavia.vkmusic.api.VKApiRequestType;
import com.lorlavia.vkmusic.api.models.VKApiMusicForUploading;
import com.lorlavia.vkmusic.rules.ListItemsFragment;
import com.lorlavia.vkmusic.ui.adapters.BaseRecyclerAdapter;
import com.lorlavia.vkmusic.ui.adapters.audios.AudioForUploadingHolder;
import com.lorlavia.vkmusic.ui.adapters.audios.AudiosUploadAdapter;
import com.lorlavia.vkmusic.ui.dialogs.UploadBottomDialogFragment_;
import com.vk.sdk.api.VKError;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;

@EFragment(R.layout.fragment_list_items)
public class UploadAudioFragment
        extends ListItemsFragment<VKApiMusicForUploading, AudioForUploadingHolder>
        implements AudiosUploadAdapter.IUploadInterface {

    @Bean
    protected AudiosUploadAdapter uploadPhoneAudiosAdapter;
    @Bean
    protected PhoneApi phoneApi;

    @AfterInject
    protected void defaultRequest() {
        // In UploadAudioFragment_.init_ this runs after the arguments are injected, so it replaces
        // any request type passed in the arguments.
        vkApiRequestType = VKApiRequestType.EMPTY;
    }

    @AfterViews
    @Override
    protected void startInitialize() {
        // Runs after the views are bound; it adds nothing to the base implementation.
        super.startInitialize();
    }

    @AfterInject
    protected void initAdapter() {
        // Registers this fragment as the adapter's upload callback, so upload requests from the
        // adapter reach upload() below.
        uploadPhoneAudiosAdapter.setUploadInterface(this);
    }

    @Override
    protected void loadData() {
        errorInfoContainer.setVisibility(View.GONE);
        // Loads only when no load is running and the offset is still 0. Since
        // onResponseLoadPhoneAudios sets the offset to -1, later calls such as paging requests do
        // nothing after the first successful load.
        if (!isLoading && countLoadedController.getOffset() == 0) {
            refreshView.startRefreshingIndeterminate();
            isLoading = true;
            phoneApi.loadPhoneAudios(new IRequestListener<ArrayList<VKApiMusicForUploading>>() {
                @Override
                public void onSuccess(ArrayList<VKApiMusicForUploading> response) {
                    onResponseLoadPhoneAudios(response);
                }

                @Override
                public void onFailure(VKError error) {
                    // Called on the loading thread, like onSuccess; the panel is shown on the UI thread.
                    refreshView.post(() -> onFailureLoadMainData(error, true));
                }

                @Override
                public boolean isCanResponseRead() {
                    // The answer PhoneApi gets comes from the base class's isCanReadResponse.
                    return isCanReadResponse();
                }
            }, true);
        }
    }

    @UiThread
    protected void onResponseLoadPhoneAudios(ArrayList<VKApiMusicForUploading> phoneAudios) {
        responseReceived();
        onSuccessLoadMainData(phoneAudios);
        // Offset -1 marks the whole phone list as loaded, which blocks further loads in loadData.
        countLoadedController.setOffset(-1);
    }

    @Override
    protected BaseRecyclerAdapter<VKApiMusicForUploading, AudioForUploadingHolder> getAdapter() {
        return uploadPhoneAudiosAdapter;
    }

    @Override
    public void upload(VKApiMusicForUploading vkApiMusicForUploading) {
        // Opens the upload dialog for the tapped item, shown with no fragment tag.
        UploadBottomDialogFragment_.builder()
                .uploadingAudio(vkApiMusicForUploading)
                .build()
                .show(getFragmentManager(), null);
    }

}
