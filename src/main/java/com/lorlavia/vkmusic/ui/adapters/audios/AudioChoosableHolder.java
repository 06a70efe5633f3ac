/*
 * Row with a checkbox for marking an audio to move into an album. The mark lives on the model's
 * markMoveTo flag rather than in the view, so updateContent restores the checkbox when a recycled
 * row is rebound. A tap on the container flips the flag, updates the box and then notifies the
 * optional callback.
 */
package com.lorlavia.vkmusic.ui.adapters.audios;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lorlavia.vkmusic.R;
import com.lorlavia.vkmusic.api.models.VKApiMusicForAlbum;
import com.lorlavia.vkmusic.ui.adapters.BaseRecyclerHolder;

public class AudioChoosableHolder extends BaseRecyclerHolder<VKApiMusicForAlbum> implements View.OnClickListener
{
    private TextView songView, artistView;
    private CheckBox audioChooseView;
    private final AudiosChoosableAdapter.ICheckInterface checkInterface;

    public AudioChoosableHolder(View itemView, AudiosChoosableAdapter.ICheckInterface checkInterface) {
        super(itemView);

        this.checkInterface = checkInterface;
        songView = (TextView) itemView.findViewById(R.id.tvSong_VIAC);
        artistView= (TextView) itemView.findViewById(R.id.tvArtist_VIAC);
        audioChooseView = (CheckBox) itemView.findViewById(R.id.cbChooseThisAudio_VIAC);

        itemView.findViewById(R.id.rlChooseAudioContainer_VIAC).setOnClickListener(this);
    }

    @Override
    public void updateContent(VKApiMusicForAlbum data) {
        super.updateContent(data);

        songView.setText(dataItem.title);
        artistView.setText(dataItem.artist);

        audioChooseView.setChecked(dataItem.markMoveTo);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.rlChooseAudioContainer_VIAC:
                // The flag flips before choose is called, so the callback sees the new state; a
                // tap on an unchecked row delivers the item with markMoveTo true.
                dataItem.markMoveTo = !dataItem.markMoveTo;
                audioChooseView.setChecked(dataItem.markMoveTo);

                if (checkInterface != null)
                    checkInterface.choose(dataItem);
                break;
        }
    }
}
