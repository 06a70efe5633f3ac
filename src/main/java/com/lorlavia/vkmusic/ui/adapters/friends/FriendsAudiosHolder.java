/*
 * Adds an inner vertical list of audios to the friend row. The constructor builds that nested
 * RecyclerView and its own AudiosAdapter once per holder. Each bind first draws the base friend
 * fields and then refills the inner list from the friend's audiosLastUpdated.
 */
package com.lorlavia.vkmusic.ui.adapters.friends;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lorlavia.vkmusic.R;
import com.lorlavia.vkmusic.api.models.VKApiFriend;
import com.lorlavia.vkmusic.ui.adapters.audios.AudiosAdapter;

public final class FriendsAudiosHolder extends FriendsHolder implements View.OnClickListener{

    private RecyclerView mAudiosRecyclerView;
    private AudiosAdapter mAudiosAdapter;

    public FriendsAudiosHolder(View itemView) {
        super(itemView);
        mAudiosRecyclerView = ((RecyclerView) itemView.findViewById(R.id.rvAudios_VIF));
        mAudiosRecyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.VERTICAL, false));
        mAudiosAdapter = new AudiosAdapter();
        mAudiosRecyclerView.setAdapter(mAudiosAdapter);
    }

    @Override
    public void updateContent(VKApiFriend data) {
        super.updateContent(data);
        // Clearing first stops a recycled holder from still showing the audios of the friend it
        // was bound to before.
        mAudiosAdapter.clear();
        mAudiosAdapter.addData(data.audiosLastUpdated);
    }

}
