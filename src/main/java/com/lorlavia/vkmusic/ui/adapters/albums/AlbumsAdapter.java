/*
 * Album list adapter that inflates view_item_album rows into AlbumsHolder and can drop a single
 * album with a removal animation.
 */
package com.lorlavia.vkmusic.ui.adapters.albums;

import android.view.View;

import com.lorlavia.vkmusic.R;
import com.lorlavia.vkmusic.api.models.VKApiAudioAlbum;
import com.lorlavia.vkmusic.ui.adapters.BaseRecyclerAdapter;

import org.androidannotations.annotations.EBean;

@EBean
public class AlbumsAdapter extends BaseRecyclerAdapter<VKApiAudioAlbum, AlbumsHolder> {
    @Override
    protected int getHolderRes(int viewType) {
        return R.layout.view_item_album;
    }

    @Override
    protected AlbumsHolder getHolder(View viewHolder, int viewType) {
        return new AlbumsHolder(viewHolder);
    }

    public void deleteAlbum(int position) {
        // position must lie in 0..size-1, otherwise ArrayList throws IndexOutOfBoundsException
        // before any notification is made.
        listData.remove(position);
        notifyItemRemoved(position);
    }
}
