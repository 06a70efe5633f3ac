/*
 * Adapter for the checkbox list of audios. Each holder reports its toggles to the callback set
 * through setCheckInterface, and clearAllMarks unchecks every row at once.
 */
package com.lorlavia.vkmusic.ui.adapters.audios;

import android.view.View;

import com.lorlavia.vkmusic.R;
import com.lorlavia.vkmusic.api.models.VKApiMusicForAlbum;
import com.lorlavia.vkmusic.ui.adapters.BaseRecyclerAdapter;

import org.androidannotations.annotations.EBean;

@EBean
public class AudiosChoosableAdapter extends BaseRecyclerAdapter<VKApiMusicForAlbum, AudioChoosableHolder> {
    private ICheckInterface checkInterface;

    public void setCheckInterface(ICheckInterface checkInterface) {
        this.checkInterface = checkInterface;
    }

    public void clearAllMarks() {
        for (VKApiMusicForAlbum audio : getListData()) {
            audio.markMoveTo = false;
        }

        notifyDataSetChanged();
    }

    @Override
    protected int getHolderRes(int viewType) {
        return R.layout.view_item_audio_choose;
    }

    @Override
    protected AudioChoosableHolder getHolder(View viewHolder, int viewType) {
        // The callback is captured when a holder is created, so setCheckInterface must run before
        // rows are first laid out; holders made earlier keep the old value.
        return new AudioChoosableHolder(viewHolder, this.checkInterface);
    }

    public interface ICheckInterface {
        void choose(VKApiMusicForAlbum audio);
    }
}
