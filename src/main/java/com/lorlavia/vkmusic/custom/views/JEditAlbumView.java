/*
 * Content of the album edit dialog. The toolbar shows the current name as a hashtag subtitle and
 * an add icon. Rename posts the field's text as RENAME_ALBUM when it is valid, delete posts
 * DELETE_ALBUM, and the toolbar's menu icon posts ADD_AUDIOS_TO_ALBUM, all on the default
 * EventBus. None of these messages carries an album id.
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
import com.lorlavia.vkmusic.utils.TextEditor;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;

@EViewGroup(R.layout.dialog_edit_album)
public class JEditAlbumView extends FrameLayout {

    private final EventBus albumSender = EventBus.getDefault();

    @ViewById(R.id.etAlbumName_VPEA)
    protected EditText albumEditView;

    @ViewById(R.id.toolbar)
    protected JClosableToolbarView toolbarView;

    public JEditAlbumView(Context context) {
        super(context);
    }

    @AfterViews
    protected void initTitles(){
        toolbarView.setMenuRightIcon(R.drawable.ic_add);
        toolbarView.setTitle(getResources().getString(R.string.app_albums_menu_label_edit));
    }

    @Click(R.id.btnRenameAlbum_VPEA)
    protected void editAlbum(){
        final String title = albumEditView.getText().toString();
        if(isValidName(title)) {
            albumSender.post(new BusMessage<>(title, BusMessageType.RENAME_ALBUM));
        } else{
            Toast.makeText(getContext(), R.string.app_albums_menu_label_valid_false, Toast.LENGTH_SHORT).show();
        }
    }

    @Click(R.id.btnDeleteAlbum_VPEA)
    protected void deleteAlbum(){
        albumSender.post(new BusMessage<>(BusMessageType.DELETE_ALBUM));
    }

    @Click(R.id.ivMenuView_TJ)
    protected void addAudiosToAlbumDialog(){
        albumSender.post(new BusMessage<>(BusMessageType.ADD_AUDIOS_TO_ALBUM));
    }

    private boolean isValidName(final String newName) {
        // Same rule as when adding an album: at least two characters, with no trimming.
        return !TextUtils.isEmpty(newName) && newName.length() >= 2;
    }

    /**
     * Call only after the views are bound; it sets the subtitle as a hashtag and pre-fills the
     * field with the old name.
     */
    public void setOldAlbumName(final String oldName){
        toolbarView.setSubTitle(TextEditor.hashTag(oldName));
        albumEditView.setText(oldName);
    }
}
