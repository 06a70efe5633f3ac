/*
 * Binds VKApiFriend items to RecyclerView rows that show a friend together with their recently
 * updated audios, using the audio-update layout and one FriendsAudiosHolder per row.
 */
package com.lorlavia.vkmusic.ui.adapters.friends;

import android.view.View;

import com.lorlavia.vkmusic.R;
import com.lorlavia.vkmusic.api.models.VKApiFriend;
import com.lorlavia.vkmusic.ui.adapters.BaseRecyclerAdapter;

import org.androidannotations.annotations.EBean;

@EBean
public class FriendsAudiosAdapter extends BaseRecyclerAdapter<VKApiFriend, FriendsAudiosHolder> {

    @Override
    protected int getHolderRes(int viewType) {
        return R.layout.view_item_friend_audio_update;
    }

    /**
     * Returns the same holder type whatever viewType is passed.
     */
    @Override
    protected FriendsAudiosHolder getHolder(View viewHolder, int viewType) {
        return new FriendsAudiosHolder(viewHolder);
    }
}
