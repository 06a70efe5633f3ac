/*
 * Shows a list of audio albums through ListItemsFragment's loading machinery and adds creating,
 * renaming and deleting albums. loadData fetches a page of albums. createAlbum, editAlbum and
 * deleteAlbum each send one VK API request, and a matching listener applies the result to
 * albumsAdapter. All of these share the isLoading flag, so only one request runs at a time. Event
 * bus messages drive the add popup, the edit dialog, the delete confirmation and opening an
 * album's content. chosenAlbum and receivedAlbumTitle carry state from a request to its listener.
 */
package com.lorlavia.vkmusic.ui;

import android.view.View;

import com.google.gson.reflect.TypeToken;
import com.lorlavia.vkmusic.MainActivity;
import com.lorlavia.vkmusic.R;
import com.lorlavia.vkmusic.api.IRequestListener;
import com.lorlavia.vkmusic.api.VKApiMethod;
import com.lorlavia.vkmusic.api.VKApiRequestType;
import com.lorlavia.vkmusic.api.models.VKApiAudioAlbum;
import com.lorlavia.vkmusic.custom.views.JAddAlbumView;
import com.lorlavia.vkmusic.custom.views.JAddAlbumView_;
import com.lorlavia.vkmusic.custom.views.JDialog;
import com.lorlavia.vkmusic.custom.views.JEditAlbumView;
import com.lorlavia.vkmusic.custom.views.JEditAlbumView_;
import com.lorlavia.vkmusic.custom.views.JPopUpWindow;
import com.lorlavia.vkmusic.rules.BusMessage;
import com.lorlavia.vkmusic.rules.ListItemsFragment;
import com.lorlavia.vkmusic.ui.adapters.BaseRecyclerAdapter;
import com.lorlavia.vkmusic.ui.adapters.albums.AlbumsAdapter;
import com.lorlavia.vkmusic.ui.adapters.albums.AlbumsHolder;
import com.lorlavia.vkmusic.ui.dialogs.ConfirmationDialog;
import com.lorlavia.vkmusic.ui.dialogs.ConfirmationDialog_;
import com.lorlavia.vkmusic.utils.FragmentSerializerHelper;
import com.lorlavia.vkmusic.utils.OwnerUserManager;
import com.lorlavia.vkmusic.utils.TextEditor;
import com.vk.sdk.api.VKError;
import com.vk.sdk.api.VKParameters;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.greenrobot.eventbus.Subscribe;

@EFragment(R.layout.fragment_list_items)
public class AlbumsFragment extends ListItemsFragment<VKApiAudioAlbum, AlbumsHolder> {


  @Bean
  protected JPopUpWindow addAlbumPopUp;

  @Bean
  protected AlbumsAdapter albumsAdapter;

  @Bean
  protected OwnerUserManager ownerUserManager;

  /**
   * The album that rename, delete and add-audios act on. It is set by SHOW_EDIT_ALBUM or by a
   * successful create.
   */
  private VKApiAudioAlbum chosenAlbum;
  /**
   * Title sent with the last create or rename request. The listeners read it back because the
   * responses carry only an id or a Boolean.
   */
  private String receivedAlbumTitle;

  private JDialog editAlbumDialog;

  private JAddAlbumView addAlbumView;
  private JEditAlbumView editAlbumView;

  @Override
  protected boolean needBus() {
    return true;
  }

  @AfterInject
  protected void popUpInitialize() {
    addAlbumPopUp.setContentView(addAlbumView = JAddAlbumView_.build(getContext()));
    editAlbumDialog = new JDialog(getContext());
    editAlbumDialog.setContentView(editAlbumView = JEditAlbumView_.build(getContext()));
  }

  @Override
  @AfterViews
  protected void startInitialize() {
    // The add icon appears only when the listed owner is the signed-in user.
    if (isMyPage()) {
      setActionIconInToolbar(R.drawable.ic_add, addAlbumClickListener);
    }
    super.startInitialize();
  }

  @Override
  protected void loadData() {
    errorInfoContainer.setVisibility(View.GONE);
    // A running request or a negative offset blocks loading.
    if (isLoading || countLoadedController.getOffset() < 0) {
      return;
    }
    refreshView.startRefreshingIndeterminate();
    isLoading = true;
    // Falls back to empty parameters when the fragment got none.
    if (vkParameters == null) {
      vkParameters = VKParameters.from();
    }
    incrementLoadMore();
    VKApiMethod method = new VKApiMethod();
    // The response is parsed as a list of albums and handed to the listener the base list
    // machinery uses.
    method.vkRequestType(vkApiRequestType)
        .vkParameters(vkParameters)
        .responseTypeToken(new TypeToken<ArrayList<VKApiAudioAlbum>>() {
        })
        .listener(requestMainListener)
        .execute(getContext());
  }

  @Override
  protected BaseRecyclerAdapter<VKApiAudioAlbum, AlbumsHolder> getAdapter() {
    return albumsAdapter;
  }

  private boolean isMyPage() {
    // False when there are no parameters or no owner_id key.
    return vkParameters != null
        && vkParameters.containsKey("owner_id")
        && vkParameters.get("owner_id").equals(ownerUserManager.getOwner().id);
  }

  private void createAlbum(String title) {
    errorInfoContainer.setVisibility(View.GONE);
    if (isLoading) {
      return;
    }
    // Stored before the request so requestAddAlbumListener can give the new album its title.
    receivedAlbumTitle = title;
    refreshView.startRefreshingIndeterminate();
    isLoading = true;
    VKApiMethod method = new VKApiMethod();
    // The Integer response is the new album's id.
    method.vkRequestType(VKApiRequestType.AUDIO_ADD_ALBUM)
        .vkParameters(VKParameters.from("title", receivedAlbumTitle))
        .responseTypeToken(new TypeToken<Integer>() {
        })
        .listener(requestAddAlbumListener)
        .execute(getContext());
  }

  private void editAlbum(String title) {
    if (isLoading) {
      return;
    }
    receivedAlbumTitle = title;
    refreshView.startRefreshingIndeterminate();
    isLoading = true;
    VKApiMethod method = new VKApiMethod();
    method.vkRequestType(VKApiRequestType.AUDIO_EDIT_ALBUM)
        .vkParameters(VKParameters.from("album_id", chosenAlbum.id, "title", receivedAlbumTitle))
        .responseTypeToken(new TypeToken<Boolean>() {
        })
        .listener(requestEditAlbumListener)
        .execute(getContext());
  }

  private void deleteAlbum() {
    if (isLoading) {
      return;
    }
    refreshView.startRefreshingIndeterminate();
    isLoading = true;
    VKApiMethod method = new VKApiMethod();
    method.vkRequestType(VKApiRequestType.AUDIO_DELETE_ALBUM)
        .vkParameters(VKParameters.from("album_id", chosenAlbum.id))
        .responseTypeToken(new TypeToken<Boolean>() {
        })
        .listener(requestDeleteAlbumListener)
        .execute(getContext());
  }

  @Subscribe
  public void receiveActionAlbum(final BusMessage<?> busMsg) {
    switch (busMsg.getMsgType()) {
      case ADD_ALBUM:
        addAlbumPopUp.dismiss();
        createAlbum((String) busMsg.getData());
        break;
      case SHOW_EDIT_ALBUM:
        // Ignored while a request runs, so chosenAlbum is not replaced while an edit or delete
        // listener may still need it.
        if (isLoading) return;
        chosenAlbum = (VKApiAudioAlbum) busMsg.getData();
        editAlbumView.setOldAlbumName(chosenAlbum.title);
        editAlbumDialog.show();
        break;
      case RENAME_ALBUM:
        editAlbumDialog.dismiss();
        editAlbum((String) busMsg.getData());
        break;
      case DELETE_ALBUM:
        editAlbumDialog.dismiss();
        // The delete request is sent only if the user confirms. deleteAlbum still returns early if
        // a request started in the meantime.
        ConfirmationDialog_.builder()
            .message(getString(R.string.app_dialog_confirmation_content_delete,
                getString(R.string.app_dialog_confirmation_remove_album,
                    chosenAlbum.title)))
            .build()
            .listener(new ConfirmationDialog.IConfirmationListener() {
              @Override
              public void choose(boolean yes) {
                if (yes) {
                  deleteAlbum();
                }
              }
            })
            .show(getFragmentManager(), null);
        break;
      case ADD_AUDIOS_TO_ALBUM:
        editAlbumDialog.dismiss();
        // Opens the album's audio list, passing its id and its title as a hashtag subtitle.
        FragmentSerializerHelper fragmentSerializerHelper =
            FragmentSerializerHelper.instance();
        fragmentSerializerHelper.setSendedFragment(FragmentSerializerHelper.FragmentType.ALBUM_EDIT,
            TabAlbumsFragment_.builder().albumId(chosenAlbum.id)
                .screenSubTitle(TextEditor.hashTag(chosenAlbum.title)).args());
        MainActivity.openNewPreparedContent(getContext(), fragmentSerializerHelper, false);
        break;
      default:
        break;
    }
  }

  private final View.OnClickListener addAlbumClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View view) {
      if (!isLoading) {
        addAlbumView.clearAlbumName();
        // Offsets scale with the anchor size. For a 96×48 icon, x = 96/6 = 16 and y = -48/6 = -8,
        // so the popup shifts right and up over the icon.
        addAlbumPopUp.showAsDropDown(view, view.getWidth() / 6, -view.getHeight() / 6);
      }
    }
  };

  private final IRequestListener<Integer> requestAddAlbumListener =
      new IRequestListener<Integer>() {
        @Override
        public void onSuccess(Integer response) {
          responseReceived();
          // Builds the album locally from the returned id, the owner's id and the stored title,
          // instead of reloading the list. It puts the album at the top, scrolls there so it is
          // visible and updates the count.
          chosenAlbum = new VKApiAudioAlbum();
          chosenAlbum.id = response;
          chosenAlbum.owner_id = ownerUserManager.getOwner().id;
          chosenAlbum.title = receivedAlbumTitle;
          albumsAdapter.addObjectToTop(chosenAlbum);
          layoutManager.scrollToPosition(0);
          countItemsView.updateAllCount(albumsAdapter.getItemCount());
        }

        @Override
        public void onFailure(VKError error) {
          // Failures from all three edit requests go to the base error handler with false.
          onFailureLoadMainData(error, false);
        }

        @Override
        public boolean isCanResponseRead() {
          return isCanReadResponse();
        }
      };

  private final IRequestListener<Boolean> requestEditAlbumListener =
      new IRequestListener<Boolean>() {
        @Override
        public void onSuccess(Boolean response) {
          responseReceived();
          // The title changes only when the API returns true. Only that row is redrawn.
          if (response) {
            chosenAlbum.title = receivedAlbumTitle;
            albumsAdapter.notifyItemChanged(albumsAdapter.getListData().indexOf(chosenAlbum));
          }
        }

        @Override
        public void onFailure(VKError error) {
          onFailureLoadMainData(error, false);
        }

        @Override
        public boolean isCanResponseRead() {
          return isCanReadResponse();
        }
      };

  private final IRequestListener<Boolean> requestDeleteAlbumListener =
      new IRequestListener<Boolean>() {
        @Override
        public void onSuccess(Boolean response) {
          responseReceived();
          // The row is removed only on a true response. The empty check below runs either way and
          // shows the no-data message when the list is empty.
          if (response) {
            albumsAdapter.deleteAlbum(albumsAdapter.getListData().indexOf(chosenAlbum));
            countItemsView.updateAllCount(albumsAdapter.getItemCount());
          }
          if (albumsAdapter.getItemCount() == 0) {
            showError(R.string.app_lists_messages_data_nothing, false);
          }
        }

        @Override
        public void onFailure(VKError error) {
          onFailureLoadMainData(error, false);
        }

        @Override
        public boolean isCanResponseRead() {
          return isCanReadResponse();
        }
      };
}
