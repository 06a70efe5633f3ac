/*
 * Recycler adapter that inflates upload rows from view_item_audio_upload and gives each
 * AudioForUploadingHolder the callback that performs an upload.
 */
package com.lorlavia.vkmusic.ui.adapters.audios;

import android.view.View;

import com.lorlavia.vkmusic.R;
import com.lorlavia.vkmusic.api.models.VKApiMusicForUploading;
import com.lorlavia.vkmusic.ui.adapters.BaseRecyclerAdapter;

import org.androidannotations.annotations.EBean;

@EBean
public class AudiosUploadAdapter extends BaseRecyclerAdapter<VKApiMusicForUploading, AudioForUploadingHolder> {

    /**
     * Passed by reference when a holder is built, so setUploadInterface must be called before
     * holders are created; a later call does not reach existing holders.
     */
    private IUploadInterface uploadInterface;

    public void setUploadInterface(IUploadInterface uploadInterface) {
        this.uploadInterface = uploadInterface;
    }

    @Override
    protected int getHolderRes(int viewType) {
        return R.layout.view_item_audio_upload;
    }

    @Override
    protected AudioForUploadingHolder getHolder(View view, int viewType) {
        return new AudioForUploadingHolder(view, uploadInterface);
    }

    public static interface IUploadInterface {

        void upload(VKApiMusicForUploading uploadableMusic);
    }
}
