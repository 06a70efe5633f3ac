/*
 * Fills the form in initContent from the audio given and builds the genre spinner from
 * Genres.popularGenres(). When the audio has lyrics, it fetches them with an AUDIO_GET_LYRICS
 * request before enabling the text field. save checks artist and title, then sends AUDIO_EDIT with
 * the form values. On success it copies those values into the shared audio object, dismisses and
 * calls the listener. Each request's isCanResponseRead returns true only while the fragment is
 * added and not detached.
 */
package com.lorlavia.vkmusic.ui.dialogs;

import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.lorlavia.vkmusic.R;
import com.lorlavia.vkmusic.api.IRequestListener;
import com.lorlavia.vkmusic.api.VKApiMethod;
import com.lorlavia.vkmusic.api.VKApiRequestType;
import com.lorlavia.vkmusic.api.models.VKApiMusic;
import com.lorlavia.vkmusic.api.models.VKApiPopular;
import com.lorlavia.vkmusic.api.statics.Genres;
import com.lorlavia.vkmusic.custom.views.JClosableToolbarView;
import com.lorlavia.vkmusic.custom.views.JLoadingView;
import com.lorlavia.vkmusic.rules.BaseDialogFragment;
import com.vk.sdk.api.VKError;
import com.vk.sdk.api.VKParameters;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import static com.lorlavia.vkmusic.api.VKApiMethod.*;

/**
 * Edits the owner's audio: artist, title, lyrics, genre and the "no search" flag. The audio must
 * be set through audio() before the dialog is shown. After a successful audio.edit the audio is
 * updated in place and the listener gets its id.
 */
@EFragment(R.layout.dialog_edit_audio)
public class EditAudioDialog extends BaseDialogFragment {

    /**
     * Called after a successful save, once dismiss has been called, with the id of the edited
     * audio.
     */
    public interface IEditAudioListener {
        void edited(int audioId);
    }

    @ViewById(R.id.etArtist_DEA)
    protected EditText artistView;
    @ViewById(R.id.etSong_DEA)
    protected EditText songView;
    @ViewById(R.id.etLyrics_DEA)
    protected EditText lyricsView;
    @ViewById(R.id.jlvProgressView_DEA)
    protected JLoadingView progressLoadLyrics;
    @ViewById(R.id.spGenres_DEA)
    protected Spinner genresView;
    @ViewById(R.id.cbNoSearch_DEA)
    protected CheckBox cbNoSearch;
    @ViewById(R.id.toolbar)
    protected JClosableToolbarView toolbarView;

    /**
     * Fixed at construction; spinner positions are indexes into this list, and save maps the
     * selected position back through it to a genre id.
     */
    private final ArrayList<VKApiPopular> genres = Genres.popularGenres();
    /**
     * Optional; save skips the callback when it is null.
     */
    private IEditAudioListener listener;
    /**
     * Must be set before the views are built, because initContent dereferences it. The success
     * path in save changes this same object, so the caller holding it sees the new values.
     */
    private VKApiMusic audio;

    public EditAudioDialog listener(IEditAudioListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Only the reference is stored; the object is not copied.
     */
    public EditAudioDialog audio(VKApiMusic audio) {
        this.audio = audio;
        return this;
    }

    @AfterViews
    protected void initContent() {
        toolbarView.setTitle(getString(R.string.app_dialog_edit_audio_title));
        artistView.setText(audio.artist);
        songView.setText(audio.title);
        // Only the value 1 checks the box; any other value leaves it unchecked.
        cbNoSearch.setChecked(audio.no_search == 1);

        ArrayList<String> genreTitles = new ArrayList<>();
        // selected stays 0, the first genre, if no id matches. For example, genre ids 5, 7, 9 with
        // genre_id 7 give selected 1, because size() is read before that title is added.
        int selected = 0;
        for (VKApiPopular genre : genres) {
            if (genre.id == audio.genre_id) selected = genreTitles.size();
            genreTitles.add(genre.title);
        }
        // Closed spinner rows use view_item_preset and the dropdown rows use the light variant.
        ArrayAdapter<String> genresAdapter = new ArrayAdapter<>(getContext(), R.layout.view_item_preset, genreTitles);
        genresAdapter.setDropDownViewResource(R.layout.view_item_preset_light);
        genresView.setAdapter(genresAdapter);
        genresView.setSelection(selected);

        // The lyrics field stays disabled until the current text is known, so a failed load
        // never sends an empty text over the real one.
        if (audio.lyrics_id > 0) {
            lyricsView.setEnabled(false);
            progressLoadLyrics.setVisibility(View.VISIBLE);
            // The lyrics id is the only parameter; the answer is parsed as a plain String.
            new VKApiMethod<String>()
                    .vkParameters(VKParameters.from(VK_KEY_LYRICS_ID, audio.lyrics_id))
                    .vkRequestType(VKApiRequestType.AUDIO_GET_LYRICS)
                    .responseTypeToken(new TypeToken<String>(){})
                    .listener(new IRequestListener<String>() {
                        @Override
                        public void onSuccess(String lyrics) {
                            progressLoadLyrics.setVisibility(View.GONE);
                            lyricsView.setText(lyrics);
                            lyricsView.setEnabled(true);
                        }

                        @Override
                        public void onFailure(VKError error) {
                            progressLoadLyrics.setVisibility(View.GONE);
                        }

                        @Override
                        public boolean isCanResponseRead() {
                            return isAdded() && !isDetached();
                        }
                    })
                    .execute(getContext());
        } else {
            // With no lyrics the field stays enabled and empty, so save sends whatever text is
            // typed.
            progressLoadLyrics.setVisibility(View.GONE);
        }
    }

    @Click(R.id.llNoSearch_DEA)
    protected void clickNoSearch() {
        // A click anywhere on the row toggles the box.
        cbNoSearch.setChecked(!cbNoSearch.isChecked());
    }

    @Click({R.id.btnCancel_DEA, R.id.ivMenuView_TJ})
    protected void cancel() {
        // The cancel button and the toolbar icon both close the dialog without saving.
        dismiss();
    }

    @Click(R.id.btnSave_DEA)
    protected void save() {
        // The trimmed values are both checked and sent, so input made only of whitespace counts as
        // empty.
        final String artist = artistView.getText().toString().trim();
        final String title = songView.getText().toString().trim();
        if (TextUtils.isEmpty(artist) || TextUtils.isEmpty(title)) {
            // The toast names the artist whenever the artist is empty, even if the title is empty
            // too; otherwise it names the song.
            Toast.makeText(getContext(), getString(R.string.app_dialog_edit_audio_please_input_correctly,
                    TextUtils.isEmpty(artist)
                            ? getString(R.string.app_dialog_edit_audio_artist)
                            : getString(R.string.app_dialog_edit_audio_song)), Toast.LENGTH_SHORT).show();
            return;
        }
        // Positions match genres because the titles were added in the list's order.
        final int genreId = genres.get(genresView.getSelectedItemPosition()).id;
        final int noSearch = cbNoSearch.isChecked() ? 1 : 0;
        VKParameters parameters = VKParameters.from(
                VK_KEY_OWNER_ID, audio.owner_id,
                VK_KEY_AUDIO_ID, audio.id,
                VK_KEY_ARTIST, artist,
                VK_KEY_TITLE, title,
                VK_KEY_GENRE_ID, genreId,
                VK_KEY_NO_SEARCH, noSearch);
        // A disabled field covers both a load still running and a failed one, and in either case
        // no text parameter is sent.
        if (lyricsView.isEnabled()) {
            parameters.put(VK_KEY_TEXT, lyricsView.getText().toString());
        }
        // audio.edit answers with the id of the lyrics text.
        new VKApiMethod<Integer>()
                .vkRequestType(VKApiRequestType.AUDIO_EDIT)
                .vkParameters(parameters)
                .responseTypeToken(new TypeToken<Integer>(){})
                .listener(new IRequestListener<Integer>() {
                    @Override
                    public void onSuccess(Integer lyricsId) {
                        // The values written here are the ones captured when the request was sent,
                        // not whatever the fields hold now.
                        audio.artist = artist;
                        audio.title = title;
                        audio.genre_id = genreId;
                        audio.no_search = noSearch;
                        audio.lyrics_id = lyricsId;
                        dismiss();
                        if (listener != null) listener.edited(audio.id);
                    }

                    @Override
                    public void onFailure(VKError error) {
                        // On failure the dialog stays open and keeps the user's input.
                        Toast.makeText(getContext(), R.string.app_lists_messages_error_when_request,
                                Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public boolean isCanResponseRead() {
                        return isAdded() && !isDetached();
                    }
                })
                .execute(getContext());
    }
}
