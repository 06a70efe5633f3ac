/*
 * Holder base that remembers the last item passed to updateContent, so subclasses and click
 * handlers read it from dataItem after calling super.
 */
package com.lorlavia.vkmusic.ui.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class BaseRecyclerHolder<T> extends RecyclerView.ViewHolder {

    protected T dataItem;

    public BaseRecyclerHolder(View itemView) {
        super(itemView);
    }

    public void updateContent(T data) {
        this.dataItem = data;
    }

    public T getDataItem() {
        return dataItem;
    }
}
