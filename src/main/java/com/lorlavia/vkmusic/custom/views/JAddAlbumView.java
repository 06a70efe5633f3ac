/*
 * Popup view that reads an album title from its text field and, when the add button is tapped,
 * posts that title on the default EventBus as an ADD_ALBUM message. A title that is too short
 * shows a toast instead. clearAlbumName empties the field so the same popup can be shown again.
 */
package com.lorlavia.vkmusic.custom.views;

import android.content.Context;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.lorlavia.vkmusic.R;
import com.lorlavia.vkmusic.rules.BusMessage;
import com.lorlavia.vkmusic.rules.BusMessageType;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;

@EViewGroup(R.layout.view_popup_add_album)
public class JAddAlbumView extends FrameLayout {

    private final EventBus addAlbumSender = EventBus.getDefault();

    @ViewById(R.id.etAlbumName_VPAA)
    protected EditText albumEditView;


    public JAddAlbumView(Context context) {
        super(context);
    }

    @Click(R.id.btnAddNewAlbum_VPAA)
    protected void addAlbum(){
        final String title = albumEditView.getText().toString();
        if(isValidName(title)) {
            addAlbumSender.post(new BusMessage<>(title, BusMessageType.ADD_ALBUM));
        } else{
            Toast.makeText(getContext(), R.string.app_albums_menu_label_valid_false, Toast.LENGTH_SHORT).show();
        }
    }

    private boolean isValidName(final String newName) {
        // Requires at least two characters, so a single letter fails; nothing is trimmed, so two
        // spaces pass as a valid title.
        return !TextUtils.isEmpty(newName) && newName.length() >= 2;
    }

    public void clearAlbumName() {
        albumEditView.setText(null);
    }
}
