/*
 * Lists audio tracks with selection marks and moves the marked ones into or out of an album with a
 * single request. The choosable adapter reports each mark change to choose, which tracks the
 * selected ids and their total duration and shows the snack bar while anything is selected. The
 * snack bar action calls changeAlbumAudios, which sends AUDIO_MOVE_TO_ALBUM and resets the
 * selection when the response is true. Paging follows the ListItemsFragment flow, except that a
 * load starting again at offset 0 also drops the selection.
 */
package com.lorlavia.vkmusic.ui;

import android.view.View;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.lorlavia.vkmusic.R;
import com.lorlavia.vkmusic.api.IRequestListener;
import com.lorlavia.vkmusic.api.VKApiMethod;
import com.lorlavia.vkmusic.api.VKApiRequestType;
import com.lorlavia.vkmusic.api.models.VKApiMusicForAlbum;
import com.lorlavia.vkmusic.custom.views.JSnackBarView;
import com.lorlavia.vkmusic.rules.ListItemsFragment;
import com.lorlavia.vkmusic.ui.adapters.BaseRecyclerAdapter;
import com.lorlavia.vkmusic.ui.adapters.audios.AudioChoosableHolder;
import com.lorlavia.vkmusic.ui.adapters.audios.AudiosChoosableAdapter;
import com.lorlavia.vkmusic.ui.dialogs.FullProgressDialog;
import com.lorlavia.vkmusic.ui.dialogs.FullProgressDialog_;
import com.lorlavia.vkmusic.utils.TextEditor;
import com.vk.sdk.api.VKError;
import com.vk.sdk.api.VKParameters;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_list_items_with_snack_bar)
public class AudioForAlbumsFragment extends ListItemsFragment<VKApiMusicForAlbum, AudioChoosableHolder> implements AudiosChoosableAdapter.ICheckInterface {

    /**
     * Decides both the snack bar action label and the album_id that is sent: ADD sends albumId,
     * while DELETE sends 0.
     */
    public enum AlbumActionType {
        ADD,
        DELETE
    }

    @FragmentArg
    protected AlbumActionType albumActionType;

    @FragmentArg
    protected int albumId;

    @Bean
    protected AudiosChoosableAdapter audiosChoosableAdapter;

    @ViewById(R.id.sbSnackBar_FLI)
    protected JSnackBarView snackBarView;

    /**
     * Ids of the currently marked tracks. Because it is a Set, a repeated id is sent only once.
     * choose keeps it in step with totalDuration, and hideSnackBar empties both.
     */
    private Set<Integer> audioIds  = new HashSet<>();
    private long totalDuration = 0;

    @AfterInject
    protected void initAdapter() {
        // Registers this fragment as the adapter's check callback so each mark toggle reaches
        // choose; this must run after injection, because the adapter has to exist first.
        audiosChoosableAdapter.setCheckInterface(this);
    }

    @AfterViews
    @Override
    protected void startInitialize() {
        // The snack bar is set up before super.startInitialize begins loading, so its action is
        // ready before any track can be marked.
        snackBarView.setTitle(getString(R.string.app_albums_add_labels_all_duration));
        snackBarView.setActionInfo(getString(albumActionType.equals(AlbumActionType.ADD) ?
                R.string.app_albums_menu_label_add : R.string.app_albums_menu_label_delete),
                new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeAlbumAudios();
            }
        });
        super.startInitialize();
    }

    private void changeAlbumAudios() {
        final FullProgressDialog progressDialog = FullProgressDialog_.builder().build();
        progressDialog.show(getFragmentManager(), null);
        new VKApiMethod<Boolean>()
                .vkRequestType(VKApiRequestType.AUDIO_MOVE_TO_ALBUM)
                .vkParameters(VKParameters.from("album_id", albumActionType.equals(AlbumActionType.ADD) ? albumId : 0,
                        "audio_ids", getAudioIdsSeparately()))
                .responseTypeToken(new TypeToken<Boolean>(){})
                .listener(new IRequestListener<Boolean>() {
                    @Override
                    public void onSuccess(Boolean response) {
                        progressDialog.dismiss();
                        // After a successful ADD, the list stays and only the marks are cleared.
                        // After a successful DELETE, refresh reloads the list. A false response
                        // only shows an error toast and keeps the selection.
                        if (albumActionType.equals(AlbumActionType.ADD)) {
                            if (response) {
                                Toast.makeText(getContext(), R.string.app_albums_add_labels_toasts_success_add,
                                        Toast.LENGTH_SHORT).show();
                                hideSnackBar();
                                audiosChoosableAdapter.clearAllMarks();
                            } else {
                                Toast.makeText(getContext(), R.string.app_albums_add_labels_toasts_error_add,
                                        Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            if (response) {
                                Toast.makeText(getContext(), R.string.app_albums_add_labels_toasts_success_delete,
                                        Toast.LENGTH_SHORT).show();
                                hideSnackBar();
                                refresh();
                            } else {
                                Toast.makeText(getContext(), R.string.app_albums_add_labels_toasts_error_delete,
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void onFailure(VKError error) {
                        // A failed request also keeps the selection; only the toast text depends
                        // on the action type.
                        progressDialog.dismiss();
                        Toast.makeText(getContext(), albumActionType.equals(AlbumActionType.ADD) ?
                                R.string.app_albums_add_labels_toasts_error_add
                                : R.string.app_albums_add_labels_toasts_error_delete, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public boolean isCanResponseRead() {
                        return isCanReadResponse();
                    }
                }).execute(getContext());
    }

    @Override
    protected void loadData() {
        // The error panel is hidden on every call, even when the load is then skipped.
        errorInfoContainer.setVisibility(View.GONE);

        // Skips the load while a request is in flight or when the controller's offset is negative.
        if (isLoading || countLoadedController.getOffset() < 0) {
            return;
        }

        refreshView.startRefreshingIndeterminate();
        // isLoading is set before the request goes out, so another loadData call made in the
        // meantime returns at the guard above.
        isLoading = true;
        incrementLoadMore();
        new VKApiMethod<ArrayList<VKApiMusicForAlbum>>()
                .vkRequestType(vkApiRequestType)
                .vkParameters(vkParameters)
                .responseTypeToken(new TypeToken<ArrayList<VKApiMusicForAlbum>>(){})
                .listener(requestMainListener).execute(getContext());
    }

    @Override
    protected void onSuccessLoadMainData(ArrayList<VKApiMusicForAlbum> response) {
        // At offset 0 the list is loaded from its start, so the old selection is dropped before
        // the superclass handles the data.
        if (countLoadedController.getOffset() == 0) {
            hideSnackBar();
        }
        super.onSuccessLoadMainData(response);
    }

    /**
     * Resets the ids and the duration together and hides the bar; the adapter marks are not
     * touched here, which is why the ADD branch clears them separately.
     */
    private void hideSnackBar() {
        audioIds.clear();
        totalDuration = 0;
        snackBarView.setVisibility(View.GONE);
    }

    @Override
    protected BaseRecyclerAdapter<VKApiMusicForAlbum, AudioChoosableHolder> getAdapter() {
        return audiosChoosableAdapter;
    }

    @Override
    public void choose(VKApiMusicForAlbum audio) {
        // markMoveTo holds the state after the toggle. Example: marking a 180 s and a 240 s track
        // gives 420 s and a count of 2; unmarking the first leaves 240 s and 1.
        if (audio.markMoveTo) {
            audioIds.add(audio.id);
            totalDuration += audio.duration;
        } else {
            audioIds.remove(audio.id);
            totalDuration -= audio.duration;
        }

        snackBarView.setSubTitle(getString(R.string.app_albums_add_labels_audio_duration_format,
                TextEditor.parseDuration(totalDuration), audioIds.size()));

        // Visibility changes only when the count crosses zero: the bar appears on the first mark
        // and hides when the last mark is removed.
        if (audioIds.size() > 0 && snackBarView.getVisibility() == View.GONE) {
            snackBarView.setVisibility(View.VISIBLE);
        } else if (audioIds.size() == 0 && snackBarView.getVisibility() == View.VISIBLE) {
            snackBarView.setVisibility(View.GONE);
        }

    }

    /**
     * Joins the ids with commas, with an empty separator before the first id so no comma leads.
     * The order follows HashSet iteration, so {12, 7} may give "12,7" or "7,12".
     */
    private String getAudioIdsSeparately() {
        StringBuilder builder = new StringBuilder();
        String separator = "";
        for (Integer id : audioIds) {
            builder.append(separator);
            separator = ",";
            builder.append(id);
        }
        return builder.toString();
    }
}
