/*
 * Shows the audio player's current queue as a list: loadData passes the player's in-memory list to
 * the shared success path, and drag reordering edits that same list.
 */
package com.lorlavia.vkmusic.ui;

import android.view.View;

import com.lorlavia.vkmusic.R;
import com.lorlavia.vkmusic.api.models.VKApiMusic;
import com.lorlavia.vkmusic.player.VKAudioPlayer;

import java.util.List;

import org.androidannotations.annotations.EFragment;

@EFragment(R.layout.fragment_list_items)
public class NowPlayingAudioFragment extends AudiosFragment {

    @Override
    protected void startInitialize() {
        super.startInitialize();
    }

    @Override
    protected void loadData() {
        errorInfoContainer.setVisibility(View.GONE);
        // Runs only when idle and the offset is not negative; the -1 set after a load turns later
        // calls into no-ops.
        if (!isLoading && countLoadedController.getOffset() >= 0) {
            refreshView.startRefreshingIndeterminate();
            isLoading = true;
            loadNowPlayingAudio();
        }
    }

    private void loadNowPlayingAudio() {
        if(VKAudioPlayer.getInstance().getAllAudios() != null) {
            onSuccessLoadMainData(VKAudioPlayer.getInstance().getAllAudios());
            countLoadedController.setOffset(-1);
        } else {
            // With no player list there is nothing to show, so loading ends and the empty message
            // appears instead.
            responseReceived();
            showError(R.string.app_lists_messages_data_nothing, false);
        }
    }
    
    @Override
    protected boolean isMyPage() {
        return true;
    }

    @Override
    protected void changeOrder(int audio_id, int before, int after) {
        // This reorders the player's shared list in place as the rows moved: the dragged audio
        // leaves its start position and lands at the end position.
        List<VKApiMusic> audios = VKAudioPlayer.getInstance().getAllAudios();
        // Example: [A,B,C,D] with start 0 and end 2 becomes [B,C,A,D]; the end index applies after
        // the removal.
        audios.add(mDragAndDropThrower.endPosition, audios.remove(mDragAndDropThrower.startPosition));
    }
}
