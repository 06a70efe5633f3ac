/*
 * Base for the list adapters. It keeps items in an ArrayList and binds each position by inflating
 * the subclass's layout, wrapping it in the subclass's holder, and handing the item to that
 * holder's updateContent; subclasses supply only getHolderRes and getHolder.
 */
package com.lorlavia.vkmusic.ui.adapters;

import android.os.Handler;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public abstract class BaseRecyclerAdapter<T, H extends BaseRecyclerHolder<T>> extends RecyclerView.Adapter<H> {

    protected ArrayList<T> listData = new ArrayList<>();
    private final Handler handlerUpdateContent = new Handler();

    public void addData(ArrayList<T> listData) {
        this.listData.addAll(listData);

        // Items join the list at once, but the full refresh is posted to the Handler's looper and
        // runs on a later pass, so getItemCount can report the new size before the views are
        // notified.
        this.handlerUpdateContent.post(() -> notifyDataSetChanged());
    }

    public void addObjectToTop(T object) {
        this.listData.add(0, object);

        notifyItemInserted(0);
    }

    public ArrayList<T> getListData() {
        return listData;
    }

    public void clear() {
        this.listData.clear();
    }

    @Override
    public H onCreateViewHolder(ViewGroup parent, int viewType) {
        return getHolder(LayoutInflater.from(parent.getContext()).inflate(getHolderRes(viewType), parent, false), viewType);
    }

    protected abstract H getHolder(View viewHolder, int viewType);

    @LayoutRes
    protected abstract int getHolderRes(int viewType);

    @Override
    public void onBindViewHolder(H holder, int position) {
        holder.updateContent(listData.get(position));
    }

    @Override
    public int getItemCount() {
        // Reports 0 when listData has been set to null.
        return listData == null ? 0 : listData.size();
    }

}
