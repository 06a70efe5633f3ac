/*
 * Adapter for audio rows that carries an optional search value into every bind, and can move rows
 * and locate one by id.
 */
package com.lorlavia.vkmusic.ui.adapters.audios;

import android.util.Log;
import android.view.View;

import com.lorlavia.vkmusic.R;
import com.lorlavia.vkmusic.api.models.VKApiMusic;
import com.lorlavia.vkmusic.ui.adapters.BaseRecyclerAdapter;


import org.androidannotations.annotations.EBean;

@EBean
public class AudiosAdapter extends BaseRecyclerAdapter<VKApiMusic, AudiosHolder> {
    private String searchValue = null;


    @Override
    protected int getHolderRes(int viewType) {
        return R.layout.view_item_audio;
    }

    @Override
    protected AudiosHolder getHolder(View viewHolder, int viewType) {
        // Each holder receives a reference to this adapter's list, not a snapshot.
        return new AudiosHolder(viewHolder, this.listData);
    }

    @Override
    public void onBindViewHolder(AudiosHolder holder, int position) {
        holder.updateContent(listData.get(position), searchValue);
    }

    /**
     * For example, moving from 1 to 3 on [a,b,c,d,e] removes b to give [a,c,d,e], then inserts it
     * at 3, giving [a,c,d,b,e].
     */
    public void changeOrder(int fromPosition, int toPosition) {
        Log.d("tag", "Change order: from = " + fromPosition + ", to = " + toPosition);
        // Moves the entry and animates the move, so a revert of a long drag restores every row.
        listData.add(toPosition, listData.remove(fromPosition));
        notifyItemMoved(fromPosition, toPosition);
    }

    public void setSearchValue(String searchValue) {
        // The value is only stored; with no notify call, it reaches rows on their next
        // onBindViewHolder.
        this.searchValue = searchValue;
    }

    public int getPositionById(int id) {
        // Linear scan that returns the first row whose id matches, or -1 if none does.
        for (int i = 0; i < listData.size(); i++) {
            if (listData.get(i).id == id)
                return i;
        }

        return -1;
    }
}
