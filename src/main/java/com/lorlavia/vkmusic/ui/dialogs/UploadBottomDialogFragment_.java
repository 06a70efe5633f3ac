/*
 * Binds the upload dialog's views, buttons, fragment argument and UploadAudioApi bean onto the
 * fields and methods of UploadBottomDialogFragment. onCreate swaps in this fragment's notifier,
 * registers the fragment, injects the arguments, fetches the bean, runs initDialog and calls the
 * parent onCreate, then restores the previous notifier. After onViewCreated the notifier calls
 * onViewChanged, which assigns the views, attaches the cancel and upload clicks and then calls
 * fillViews. builder() stores uploadingAudio as a Parcelable under UPLOADING_AUDIO_ARG.
 */
package com.lorlavia.vkmusic.ui.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lorlavia.vkmusic.R;
import com.lorlavia.vkmusic.api.UploadAudioApi_;
import com.lorlavia.vkmusic.api.models.VKApiMusicForUploading;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class UploadBottomDialogFragment_
    extends UploadBottomDialogFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * The same key is used by the builder to write the argument and by injectFragmentArguments_ to
     * read it back.
     */
    public final static String UPLOADING_AUDIO_ARG = "uploadingAudio";
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration in init_ goes to onViewChangedNotifier_ because that notifier is current
        // until the restore below.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public View findViewById(int id) {
        return ((contentView_ == null)?null:contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // The layout is inflated only when the parent returns no view; attachToRoot is false
            // because the fragment machinery adds the view to the container itself.
            contentView_ = inflater.inflate(R.layout.dialog_upload_audio, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // Cleared so no field keeps a destroyed view; onViewChanged assigns them again when a new
        // view is created.
        artistView = null;
        songView = null;
        durationSize = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Arguments are injected before the views exist, so fillViews later sees uploadingAudio.
        injectFragmentArguments_();
        // The bean is assigned from the activity before initDialog runs; the network callbacks use
        // it later.
        uploadAudioApi = UploadAudioApi_.getInstance_(getActivity());
        initDialog();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        artistView = ((EditText) hasViews.findViewById(R.id.etArtist_DUA));
        songView = ((EditText) hasViews.findViewById(R.id.etSong_DUA));
        // A field stays null if the layout lacks that id; a view of a different type makes the
        // cast throw ClassCastException.
        durationSize = ((TextView) hasViews.findViewById(R.id.tvDurationSize_DUA));
        View view_btnCancel_DUA = hasViews.findViewById(R.id.btnCancel_DUA);
        View view_btnUpload_DUA = hasViews.findViewById(R.id.btnUpload_DUA);
        if (view_btnCancel_DUA!= null) {
            view_btnCancel_DUA.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    UploadBottomDialogFragment_.this.cancel();
                }

            }
            );
        }
        if (view_btnUpload_DUA!= null) {
            view_btnUpload_DUA.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    UploadBottomDialogFragment_.this.upload();
                }

            }
            );
        }
        // Called only after the three view fields are assigned, because fillViews writes into
        // them.
        fillViews();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_ != null) {
            // Without the key, uploadingAudio keeps its current value, which is null on a fresh
            // instance.
            if (args_.containsKey(UPLOADING_AUDIO_ARG)) {
                uploadingAudio = ((VKApiMusicForUploading) args_.getParcelable(UPLOADING_AUDIO_ARG));
            }
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, UploadBottomDialogFragment>
    {


        @Override
        public UploadBottomDialogFragment build() {
            UploadBottomDialogFragment_ fragment_ = new UploadBottomDialogFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ uploadingAudio(VKApiMusicForUploading uploadingAudio) {
            // The value goes in as a Parcelable and is read back with getParcelable under the same
            // key.
            args.putParcelable(UPLOADING_AUDIO_ARG, uploadingAudio);
            return this;
        }

    }

}
