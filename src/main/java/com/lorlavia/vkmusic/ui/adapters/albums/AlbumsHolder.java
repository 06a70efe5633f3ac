/*
 * Row for one album that shows its title and shows the edit icon only for albums owned by the
 * current user. A tap on the row stores arguments for that album's audio list in the shared
 * FragmentSerializerHelper and opens it through MainActivity. A tap on the edit icon posts the
 * album on the default EventBus for whichever subscriber shows the edit dialog.
 */
package com.lorlavia.vkmusic.ui.adapters.albums;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorlavia.vkmusic.MainActivity;
import com.lorlavia.vkmusic.R;
import com.lorlavia.vkmusic.api.VKApiRequestType;
import com.lorlavia.vkmusic.api.models.VKApiAudioAlbum;
import com.lorlavia.vkmusic.rules.BusMessage;
import com.lorlavia.vkmusic.rules.BusMessageType;
import com.lorlavia.vkmusic.ui.AudiosFragment_;
import com.lorlavia.vkmusic.ui.adapters.BaseRecyclerHolder;
import com.lorlavia.vkmusic.utils.FragmentSerializerHelper;
import com.lorlavia.vkmusic.utils.OwnerUserManager_;
import com.lorlavia.vkmusic.utils.TextEditor;
import com.vk.sdk.api.VKParameters;

import org.greenrobot.eventbus.EventBus;

public final class AlbumsHolder extends BaseRecyclerHolder<VKApiAudioAlbum> implements View.OnClickListener {

    private TextView titleAlbum;
    private ImageView editAlbum;
    private EventBus showEditDialogSender;
    private int ownerId;

    public AlbumsHolder(View itemView) {
        super(itemView);
        this.showEditDialogSender = EventBus.getDefault();
        // The owner id is read once per holder, so each row compares albums against the user known
        // when that holder was created.
        ownerId = OwnerUserManager_.getInstance_(itemView.getContext()).getOwner().id;

        titleAlbum = (TextView) itemView.findViewById(R.id.tvAlbum_VIA);
        editAlbum = (ImageView) itemView.findViewById(R.id.ivEditAlbum_VIA);

        editAlbum.setOnClickListener(this);
        itemView.findViewById(R.id.llContainerAlbum_VIA).setOnClickListener(this);
    }

    @Override
    public void updateContent(VKApiAudioAlbum data) {
        super.updateContent(data);

        // INVISIBLE rather than GONE keeps the icon's space in the layout.
        editAlbum.setVisibility(data.owner_id == ownerId ? View.VISIBLE : View.INVISIBLE);
        titleAlbum.setText(data.title);
    }

    @Override
    public void onClick(View v) {

        // Both click targets rely on updateContent having set dataItem first.
        switch (v.getId()) {
            case R.id.llContainerAlbum_VIA:
                FragmentSerializerHelper fragmentSerializerHelper = FragmentSerializerHelper.instance();
                // Builds AudiosFragment arguments titled with the album name, with the albums menu
                // label as a hashtag subtitle, an AUDIO_GET request and album_id/owner_id
                // parameters, then registers them under AUDIOS before opening.
                fragmentSerializerHelper.setSendedFragment(
                        FragmentSerializerHelper.FragmentType.AUDIOS, AudiosFragment_.builder()
                        .screenTitle(dataItem.title)
                        .screenSubTitle(TextEditor.hashTag(v.getContext().getString(R.string.menu_albums)))
                        .vkApiRequestType(VKApiRequestType.AUDIO_GET)
                        .vkParameters(VKParameters.from("album_id", dataItem.id, "owner_id", dataItem.owner_id))
                        .args()
                );

                MainActivity.openNewPreparedContent(v.getContext(), fragmentSerializerHelper, false);
                break;

            case R.id.ivEditAlbum_VIA:
                showEditDialogSender.post(new BusMessage<>(dataItem, BusMessageType.SHOW_EDIT_ALBUM));
                break;
        }
    }
}
