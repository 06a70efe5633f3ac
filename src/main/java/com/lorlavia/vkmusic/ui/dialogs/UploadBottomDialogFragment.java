/*
 * Bottom-sheet dialog that lets the user edit the artist and title of a local audio file and then
 * upload it in three chained steps. upload validates the fields, and getUploadServer shows the
 * progress dialog and requests an upload URL. The callback for that request sends the file through
 * UploadAudioApi. The upload response's server, audio and hash go out with an AUDIO_SAVE request,
 * and that request's callback reports success and closes both dialogs. Every failure dismisses the
 * progress dialog and shows a toast. Each callback reads its response only while the fragment is
 * added and not detached and the activity is not finishing.
 */
package com.lorlavia.vkmusic.ui.dialogs;

import android.support.design.widget.BottomSheetDialogFragment;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.lorlavia.vkmusic.R;
import com.lorlavia.vkmusic.api.IRequestListener;
import com.lorlavia.vkmusic.api.UploadAudioApi;
import com.lorlavia.vkmusic.api.VKApiMethod;
import com.lorlavia.vkmusic.api.VKApiRequestType;
import com.lorlavia.vkmusic.api.models.VKApiMusic;
import com.lorlavia.vkmusic.api.models.VKApiMusicForUploading;
import com.lorlavia.vkmusic.api.models.VKAudioUploadResponse;
import com.lorlavia.vkmusic.utils.NetworkUtils;
import com.lorlavia.vkmusic.utils.StorageUtils;
import com.lorlavia.vkmusic.utils.TextEditor;
import com.vk.sdk.api.VKError;
import com.vk.sdk.api.VKParameters;

import java.io.File;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.dialog_upload_audio)
public class UploadBottomDialogFragment extends BottomSheetDialogFragment {

    @ViewById(R.id.etArtist_DUA)
    protected EditText artistView;
    @ViewById(R.id.etSong_DUA)
    protected EditText songView;
    @ViewById(R.id.tvDurationSize_DUA)
    protected TextView durationSize;
    /**
     * upload() writes the edited artist and title back into this object, and its url is opened as
     * the local File to send.
     */
    @FragmentArg
    protected VKApiMusicForUploading uploadingAudio;

    @Bean
    protected UploadAudioApi uploadAudioApi;

    /**
     * Set by getUploadServerCallback and passed straight to uploadFile.
     */
    private String uploadUrl;
    /**
     * Built once, after injection, and reused for each attempt; getUploadServer shows it, and it
     * is dismissed on success or on any error.
     */
    private FullProgressDialog fullProgressDialog;

    @AfterInject
    protected void initDialog() {
        fullProgressDialog = FullProgressDialog_.builder()
                .mMessage(getString(R.string.app_dialog_progress_load_upload_message)).build();
    }

    @AfterViews
    protected void fillViews() {
        if (uploadingAudio != null) {
            artistView.setText(uploadingAudio.artist);
            songView.setText(uploadingAudio.title);
            // Shows the duration and the human-readable file size, separated by " / ".
            durationSize.setText(String.format("%s / %s", TextEditor.parseDuration(uploadingAudio.duration), StorageUtils.bytesToHuman(uploadingAudio.fileSize)));
        }
    }

    @Click(R.id.btnCancel_DUA)
    protected void cancel() {
        dismiss();
    }

    @Click(R.id.btnUpload_DUA)
    protected void upload() {
        // Trimming makes an input of only spaces count as empty in the check below.
        uploadingAudio.artist = artistView.getText().toString().trim();
        uploadingAudio.title = songView.getText().toString().trim();

        // The toast names the artist field if the artist is empty, otherwise the song field. For
        // example, artist "  " with song "Intro" names the artist, and if both are empty it still
        // names only the artist.
        if (!TextUtils.isEmpty(uploadingAudio.artist) && !TextUtils.isEmpty(uploadingAudio.title)) {
            getUploadServer();
        } else
            Toast.makeText(getContext(), getString(R.string.app_dialog_edit_audio_please_input_correctly,
                    TextUtils.isEmpty(uploadingAudio.artist)
                            ? getString(R.string.app_dialog_edit_audio_artist)
                            : getString(R.string.app_dialog_edit_audio_song)), Toast.LENGTH_SHORT).show();
    }

    private void getUploadServer() {
        // Shown before the request starts, so every later error path can dismiss it.
        fullProgressDialog.show(getFragmentManager(), null);
        new VKApiMethod<String>()
                .responseTypeToken(new TypeToken<String>(){})
                .vkRequestType(VKApiRequestType.AUDIO_GET_UPLOAD_SERVER)
                .listener(getUploadServerCallback)
                .execute(getContext());
    }

    private final IRequestListener<String> getUploadServerCallback = new IRequestListener<String>() {

        @Override
        public void onSuccess(String response) {
            uploadUrl = response;
            uploadAudioApi.uploadFile(uploadingCallback, new File(uploadingAudio.url), uploadUrl);
        }

        @Override
        public void onFailure(VKError error) {
            showErrorToast();
        }

        @Override
        public boolean isCanResponseRead() {
            // If this is false, the response is not delivered here, which keeps the UI from being
            // touched after the fragment is gone.
            return isAdded() && !getActivity().isFinishing() && !isDetached();
        }
    };

    private final IRequestListener<VKAudioUploadResponse> uploadingCallback = new IRequestListener<VKAudioUploadResponse>() {

        @Override
        public void onSuccess(VKAudioUploadResponse response) {
            // The final step combines the server, audio and hash returned by the upload with the
            // edited title and artist.
            new VKApiMethod<VKApiMusic>()
                    .responseTypeToken(new TypeToken<VKApiMusic>(){})
                    .vkRequestType(VKApiRequestType.AUDIO_SAVE)
                    .vkParameters(VKParameters.from("server", response.server, "audio", response.audio, "hash",
                            response.hash, "title", uploadingAudio.title, "artist", uploadingAudio.artist))
                    .listener(saveAudioCallback)
                    .execute(getContext());
        }

        @Override
        public void onFailure(VKError error) {
            showErrorToast();
        }

        @Override
        public boolean isCanResponseRead() {
            return isAdded() && !getActivity().isFinishing() && !isDetached();
        }
    };

    private final IRequestListener<VKApiMusic> saveAudioCallback = new IRequestListener<VKApiMusic>() {

        @Override
        public void onSuccess(VKApiMusic audio) {
            // A null audio counts as a failure and gets the generic error message.
            if (audio != null) {
                Toast.makeText(getContext(), getString(R.string.app_audios_upload_dialog_success, audio.artist + " - " + audio.title), Toast.LENGTH_LONG).show();
                fullProgressDialog.dismiss();
                dismiss();
            } else showErrorToast();
        }

        @Override
        public void onFailure(VKError error) {
            // A save failure shows the VK error's own message instead of the generic one.
            showErrorToast(error.errorMessage);
        }

        @Override
        public boolean isCanResponseRead() {
            return isAdded() && !getActivity().isFinishing() && !isDetached();
        }
    };

    private void showErrorToast(String msg) {
        fullProgressDialog.dismiss();
        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    private void showErrorToast() {
        // The generic message depends on connectivity: the request-error text when a network is
        // present, otherwise the internet-error text.
        showErrorToast(getString(NetworkUtils.haveNetworkConnection(getContext()) ? R.string.login_vk_request_error_msg : R.string.app_internet_error));
    }
}
