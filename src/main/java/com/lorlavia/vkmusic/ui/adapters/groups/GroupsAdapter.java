/*
 * Binds VKApiGroup items to RecyclerView rows through the base adapter, inflating the group-row
 * layout and wrapping each view in a GroupsHolder.
 */
package com.lorlavia.vkmusic.ui.adapters.groups;

import android.view.View;

import com.lorlavia.vkmusic.R;
import com.lorlavia.vkmusic.api.models.VKApiGroup;
import com.lorlavia.vkmusic.ui.adapters.BaseRecyclerAdapter;

import org.androidannotations.annotations.EBean;

@EBean
public class GroupsAdapter extends BaseRecyclerAdapter<VKApiGroup, GroupsHolder> {

    /**
     * viewType is ignored, so every row shares one layout.
     */
    @Override
    protected int getHolderRes(int viewType) {
        return R.layout.view_item_group;
    }

    @Override
    protected GroupsHolder getHolder(View viewHolder, int viewType) {
        return new GroupsHolder(viewHolder);
    }
}
