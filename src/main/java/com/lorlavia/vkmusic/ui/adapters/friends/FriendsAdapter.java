/*
 * Binds VKApiFriend items to RecyclerView rows through the base adapter, inflating one friend-row
 * layout and wrapping each inflated view in a FriendsHolder.
 */
package com.lorlavia.vkmusic.ui.adapters.friends;

import android.view.View;

import com.lorlavia.vkmusic.R;
import com.lorlavia.vkmusic.api.models.VKApiFriend;
import com.lorlavia.vkmusic.ui.adapters.BaseRecyclerAdapter;

import org.androidannotations.annotations.EBean;

@EBean
public class FriendsAdapter extends BaseRecyclerAdapter<VKApiFriend, FriendsHolder> {

    /**
     * viewType is ignored, so every row uses the same layout.
     */
    @Override
    protected int getHolderRes(int viewType) {
        return R.layout.view_item_friend;
    }

    @Override
    protected FriendsHolder getHolder(View viewHolder, int viewType) {
        return new FriendsHolder(viewHolder);
    }
}
