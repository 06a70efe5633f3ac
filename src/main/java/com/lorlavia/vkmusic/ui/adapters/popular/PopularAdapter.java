/*
 * Binds VKApiPopular categories to RecyclerView rows, inflating the popular-item layout and
 * wrapping each view in a PopularHolder.
 */
package com.lorlavia.vkmusic.ui.adapters.popular;

import android.view.View;

import com.lorlavia.vkmusic.R;
import com.lorlavia.vkmusic.api.models.VKApiPopular;
import com.lorlavia.vkmusic.ui.adapters.BaseRecyclerAdapter;

import org.androidannotations.annotations.EBean;

@EBean
public class PopularAdapter extends BaseRecyclerAdapter<VKApiPopular, PopularHolder> {

    /**
     * viewType is ignored, so all rows share one layout.
     */
    @Override
    protected int getHolderRes(int viewType) {
        return R.layout.view_item_popular;
    }

    @Override
    protected PopularHolder getHolder(View viewHolder, int viewType) {
        return new PopularHolder(viewHolder);
    }
}
