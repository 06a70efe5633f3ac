/*
 * Row for an audio that can be uploaded. It shows the title and artist, the duration formatted by
 * TextEditor.parseDuration and the file size formatted by StorageUtils.bytesToHuman. Tapping the
 * container hands the bound item to the upload callback given at construction, and with a null
 * callback the tap does nothing. It reuses the choose-row container id, so its layout must supply
 * that id.
 */
package com.lorlavia.vkmusic.ui.adapters.audios;

import android.view.View;
import android.widget.TextView;

import com.lorlavia.vkmusic.R;
import com.lorlavia.vkmusic.api.models.VKApiMusicForUploading;
import com.lorlavia.vkmusic.ui.adapters.BaseRecyclerHolder;
import com.lorlavia.vkmusic.utils.StorageUtils;
import com.lorlavia.vkmusic.utils.TextEditor;

public class AudioForUploadingHolder extends BaseRecyclerHolder<VKApiMusicForUploading> implements View.OnClickListener
{
    private TextView songView, artistView, durationView, sizeView;
    private final AudiosUploadAdapter.IUploadInterface uploadInterface;

    /**
     * The callback is fixed for the holder's life, since the field is final and has no setter.
     */
    public AudioForUploadingHolder(View itemView, AudiosUploadAdapter.IUploadInterface uploadInterface) {
        super(itemView);

        this.uploadInterface = uploadInterface;

        songView = (TextView) itemView.findViewById(R.id.tvSong_VIAC);
        artistView= (TextView) itemView.findViewById(R.id.tvArtist_VIAC);
        durationView= (TextView) itemView.findViewById(R.id.tvDuration_VIAC);
        sizeView= (TextView) itemView.findViewById(R.id.tvSizeFile_VIAC);

        itemView.findViewById(R.id.rlChooseAudioContainer_VIAC).setOnClickListener(this);
    }

    @Override
    public void updateContent(VKApiMusicForUploading data) {
        super.updateContent(data);

        songView.setText(dataItem.title);
        artistView.setText(dataItem.artist);

        durationView.setText(TextEditor.parseDuration(dataItem.duration));
        sizeView.setText(StorageUtils.bytesToHuman(dataItem.fileSize));
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.rlChooseAudioContainer_VIAC:
                if (uploadInterface != null)
                    uploadInterface.upload(dataItem);
                break;
        }
    }
}
