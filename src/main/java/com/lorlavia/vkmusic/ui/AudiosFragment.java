/*
 * Shows a list of audio records, loads pages of them with VKApiMethod requests, and falls back to
 * the local cache when the list is the user's own audio and the network gives nothing or fails.
 * Drag-and-drop moves rows in the adapter while dragging. On drop it sends an AUDIO_REORDER
 * request with the neighbour ids, and moves the row back if the server answers false or the
 * request fails. The isLoading flag is shared by page loading, cache reads, reorder and dragging,
 * so they do not overlap. A bus message refreshes an edited row by its id.
 */
package com.lorlavia.vkmusic.ui;

import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Log;
import android.view.View;

import com.google.gson.reflect.TypeToken;
import com.lorlavia.vkmusic.MainActivity;
import com.lorlavia.vkmusic.R;
import com.lorlavia.vkmusic.api.IRequestListener;
import com.lorlavia.vkmusic.api.VKApiMethod;
import com.lorlavia.vkmusic.api.VKApiRequestType;
import com.lorlavia.vkmusic.api.models.VKApiMusic;
import com.lorlavia.vkmusic.rules.BusMessage;
import com.lorlavia.vkmusic.rules.ListItemsFragment;
import com.lorlavia.vkmusic.rules.dao.CachedDataBaseAsyncRequest;
import com.lorlavia.vkmusic.ui.adapters.BaseRecyclerAdapter;
import com.lorlavia.vkmusic.ui.adapters.audios.AudiosAdapter;
import com.lorlavia.vkmusic.ui.adapters.audios.AudiosAdapter_;
import com.lorlavia.vkmusic.ui.adapters.audios.AudiosHolder;
import com.lorlavia.vkmusic.ui.adapters.audios.AudiosNotBrowsableAdapter_;
import com.lorlavia.vkmusic.ui.adapters.audios.DragAndDropAudiosTouchHelper;
import com.lorlavia.vkmusic.ui.adapters.audios.DragAndDropTouchHelperAdapter;
import com.lorlavia.vkmusic.utils.FragmentSerializerHelper;
import com.lorlavia.vkmusic.utils.OwnerUserManager;
import com.vk.sdk.api.VKError;
import com.vk.sdk.api.VKParameters;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.greenrobot.eventbus.Subscribe;

/**
 * Список аудиозаписей пользователя
 */
@EFragment(R.layout.fragment_list_items)
public class AudiosFragment extends ListItemsFragment<VKApiMusic, AudiosHolder> {
    /**
     * Chooses which adapter singleton initAdapter picks, so it must be injected from the arguments
     * before initAdapter runs.
     */
    @FragmentArg
    protected boolean notBrowsableAudioHolders;

    @Bean
    protected OwnerUserManager ownerUserManager;
    @Bean
    protected CachedDataBaseAsyncRequest cachedDataBaseAsyncRequest;
    protected AudiosAdapter audiosAdapter;
    protected DragAndDropAudiosTouchHelper dadAudiosTouchHelper;
    /**
     * The last drop whose start and end positions differ, kept so reorderAudioListener can move
     * the row from endPosition back to startPosition.
     */
    protected DragAndDropAudiosTouchHelper.DragAndDropThrower mDragAndDropThrower;

    @AfterInject
    protected void initAdapter() {
        // Runs after injection, once the fragment arguments have been read.
        if (notBrowsableAudioHolders) {
            audiosAdapter = AudiosNotBrowsableAdapter_.getInstance_(getContext());
        } else {
            audiosAdapter = AudiosAdapter_.getInstance_(getContext());
        }
    }

    @Override
    @AfterViews
    protected void startInitialize() {
        initUploadAction();
        // The helper reads dragAndDropTouchHelperAdapter, a field set at construction, so it is
        // already non-null when this runs; it is attached before super.startInitialize.
        dadAudiosTouchHelper = new DragAndDropAudiosTouchHelper(
                getResources().getBoolean(R.bool.is_tablet), dragAndDropTouchHelperAdapter);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(dadAudiosTouchHelper);
        itemTouchHelper.attachToRecyclerView(listAudiosView);
        super.startInitialize();
    }

    protected void initUploadAction() {
        // The upload button is added only on the user's own audio list with the toolbar enabled.
        if (isMyPage() && isEnabledToolbar()) {
            setActionIconInToolbar(R.drawable.ic_add, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FragmentSerializerHelper fragmentSerializerHelper = FragmentSerializerHelper.instance();
                    // The upload fragment is stored under PHONE_UPLOAD_AUDIO and then opened
                    // through MainActivity.
                    fragmentSerializerHelper.setSendedFragment(FragmentSerializerHelper.FragmentType.PHONE_UPLOAD_AUDIO,
                            UploadAudioFragment_.builder()
                                    .screenTitle(getString(R.string.app_audios_upload_title))
                                    .args());
                    MainActivity.openNewPreparedContent(v.getContext(), fragmentSerializerHelper, false);
                }
            });
        }
    }

    @Override
    protected BaseRecyclerAdapter<VKApiMusic, AudiosHolder> getAdapter() {
        return audiosAdapter;
    }

    protected boolean isMyPage() {
        // Counts as the user's own page only for an AUDIO_GET request whose owner_id parameter
        // equals the current owner's id.
        return vkParameters != null && vkApiRequestType.equals(VKApiRequestType.AUDIO_GET)
                && vkParameters.containsKey("owner_id") && vkParameters.get("owner_id").equals(ownerUserManager.getOwner().id);
    }

    /**
     * withError is true when called after a network failure: an empty cache then reports a
     * retryable failure instead of an empty success. Calls go to super, which skips this class's
     * overrides so a cache result cannot start another cache read.
     */
    private void getCachedAudios(final boolean withError) {
        cachedDataBaseAsyncRequest.setRequestListener(new IRequestListener<ArrayList<VKApiMusic>>() {
            @Override
            public void onSuccess(ArrayList<VKApiMusic> response) {
                // Example: withError false with 0 cached items still reaches
                // super.onSuccessLoadMainData with the empty list.
                if (withError && response.size() <= 0) {
                    AudiosFragment.super.onFailureLoadMainData(null, true);
                } else {
                    AudiosFragment.super.onSuccessLoadMainData(response);
                }
            }

            @Override
            public void onFailure(VKError vkError) {
                AudiosFragment.super.onFailureLoadMainData(vkError, true);
            }

            @Override
            public boolean isCanResponseRead() {
                return isCanReadResponse();
            }
        });
        cachedDataBaseAsyncRequest.getAllCachedAudios();
    }

    /**
     * Skipped while isLoading is true; the server answer is handled by reorderAudioListener.
     */
    protected void changeOrder(int audio_id, int before, int after) {
        if (!isLoading) {
            isLoading = true;
            refreshView.startRefreshingIndeterminate();
            VKParameters orderVKParams = VKParameters.from("audio_id", audio_id, "before", before, "after", after);
            new VKApiMethod<Boolean>()
                    .vkRequestType(VKApiRequestType.AUDIO_REORDER)
                    .vkParameters(orderVKParams)
                    .responseTypeToken(new TypeToken<Boolean>() {})
                    .listener(reorderAudioListener)
                    .execute(getContext());
        }
    }

    /**
     * A false answer or a failure undoes the drop by moving the row from endPosition back to
     * startPosition.
     */
    private final IRequestListener<Boolean> reorderAudioListener = new IRequestListener<Boolean>() {
        @Override
        public void onSuccess(Boolean response) {
            responseReceived();
            if (!response) {
                if (dadAudiosTouchHelper != null) {
                    audiosAdapter.changeOrder(mDragAndDropThrower.endPosition, mDragAndDropThrower.startPosition);
                }
            }
        }

        @Override
        public void onFailure(VKError vkError) {
            // Goes through this class's override with canRetry false, so an own page with an empty
            // list reads the cache instead.
            AudiosFragment.this.onFailureLoadMainData(vkError, false);
            if (dadAudiosTouchHelper != null) {
                audiosAdapter.changeOrder(mDragAndDropThrower.endPosition, mDragAndDropThrower.startPosition);
            }
        }

        @Override
        public boolean isCanResponseRead() {
            return isCanReadResponse();
        }
    };

    /*
     BroadcastMessage part
    */
    @Override
    protected boolean needBus() {
        return true;
    }

    /**
     * For UPDATE_EDIT_AUDIO the data is an audio id, and the row at that id's position is redrawn;
     * other message types are ignored.
     */
    @Subscribe
    public void receiveEditAudio(BusMessage<?> busMsg) {
        switch (busMsg.getMsgType()) {
            case UPDATE_EDIT_AUDIO:
                int id = (int) busMsg.getData();
                audiosAdapter.notifyItemChanged(audiosAdapter.getPositionById(id));
                break;
        }
    }

    /*
     override Methods part
    */
    @Override
    protected void onSuccessLoadMainData(ArrayList<VKApiMusic> response) {
        // If the user's own list is still empty after the base handling, the cache is read with
        // the spinner shown and isLoading set.
        super.onSuccessLoadMainData(response);
        if (isMyPage() && getAdapter().getItemCount() == 0) {
            errorInfoContainer.setVisibility(View.GONE);
            refreshView.startRefreshingIndeterminate();
            loadingCenterView.setVisibility(View.VISIBLE);
            isLoading = true;
            getCachedAudios(false);
        }
    }

    @Override
    protected void onFailureLoadMainData(VKError vkError, boolean canRetry) {
        // On the user's own page with an empty list, the failure is replaced by a cache read, and
        // an error shows only if the cache is empty too.
        if (isMyPage() && getAdapter().getItemCount() == 0) {
            getCachedAudios(true);
        } else {
            super.onFailureLoadMainData(vkError, canRetry);
        }
    }

    @Override
    protected void loadData() {
        errorInfoContainer.setVisibility(View.GONE);
        // A negative offset from countLoadedController stops any further request;
        // incrementLoadMore runs before the request is sent.
        if (!isLoading && countLoadedController.getOffset() >= 0) {
            refreshView.startRefreshingIndeterminate();
            isLoading = true;
            incrementLoadMore();
            new VKApiMethod<ArrayList<VKApiMusic>>()
                    .vkRequestType(vkApiRequestType)
                    .vkParameters(vkParameters)
                    .responseTypeToken(new TypeToken<ArrayList<VKApiMusic>>() {})
                    .listener(requestMainListener)
                    .execute(getContext());
        }
    }

    private final DragAndDropTouchHelperAdapter dragAndDropTouchHelperAdapter = new DragAndDropTouchHelperAdapter() {
        @Override
        public boolean isCanActive() {
            // Dragging is allowed only on the user's own page while nothing is loading.
            return isMyPage() && !isLoading;
        }

        @Override
        public void isActiveNow(boolean isActive) {
            Log.d("Tag", "isActiveNow = " + isActive);
            // Sets isLoading to the drag state, so loadData and changeOrder wait while a drag is
            // active.
            isLoading = isActive;
        }

        @Override
        public void onItemMoving(DragAndDropAudiosTouchHelper.DragAndDropThrower dragAndDropThrower) {
            // Each drag step is applied to the adapter at once, so the list already shows the new
            // order when onItemMoved runs.
            audiosAdapter.changeOrder(dragAndDropThrower.startPosition, dragAndDropThrower.endPosition);
        }

        @Override
        public void onItemMoved(DragAndDropAudiosTouchHelper.DragAndDropThrower dragAndDropThrower) {
            // Dropping a row back on its start position sends no request.
            if (dragAndDropThrower.startPosition != dragAndDropThrower.endPosition) {
                mDragAndDropThrower = dragAndDropThrower;

                Log.d("Tag", "itemsSwap = " + mDragAndDropThrower.startPosition + " | " + mDragAndDropThrower.endPosition);
                // after is the id of the row above the new position and before is the id of the
                // row below, with 0 at either end of the list. Example: ids [5,7,9], drag id 9
                // from 2 to 0 gives [9,5,7], so audioId=9, after=0, before=5.
                int audioId = audiosAdapter.getListData().get(mDragAndDropThrower.endPosition).id;
                int after, before;
                if (mDragAndDropThrower.endPosition == 0)
                    after = 0;
                else
                    after = audiosAdapter.getListData().get(mDragAndDropThrower.endPosition - 1).id;
                if (mDragAndDropThrower.endPosition == audiosAdapter.getItemCount() - 1)
                    before = 0;
                else
                    before = audiosAdapter.getListData().get(mDragAndDropThrower.endPosition + 1).id;
                changeOrder(audioId, before, after);
            }
        }
    };
}
