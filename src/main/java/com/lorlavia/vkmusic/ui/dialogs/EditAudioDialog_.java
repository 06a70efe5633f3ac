/*
 * Binds the edit-audio dialog's views and click actions onto the fields and methods of
 * EditAudioDialog, using the AndroidAnnotations view-change notifier. onCreate registers this
 * fragment with its own notifier, then runs initDialog before the parent onCreate. onCreateView
 * keeps the parent's view or inflates dialog_edit_audio. onViewCreated then fires the notifier,
 * which calls onViewChanged to look up the views, attach the click handlers and finally call
 * initContent. onDestroyView clears every view field, and instances are built through builder().
 */
package com.lorlavia.vkmusic.ui.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import com.lorlavia.vkmusic.R;
import com.lorlavia.vkmusic.custom.views.JClosableToolbarView;
import com.lorlavia.vkmusic.custom.views.JLoadingView;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class EditAudioDialog_
    extends EditAudioDialog
    implements HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier makes this fragment's notifier the current one and returns the one it
        // replaced, so the registration inside init_ lands on onViewChangedNotifier_.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restoring the previous notifier keeps listeners registered later, by other components,
        // off this fragment's notifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Returns null before onCreateView and after onDestroyView; onViewChanged looks views up
     * through this method via HasViews.
     */
    public View findViewById(int id) {
        return ((contentView_ == null)?null:contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from the parent takes precedence; the layout is inflated only as a fallback, with
        // attachToRoot false because the fragment machinery adds the view to the container itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.dialog_edit_audio, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Clearing the fields after the parent call means no field keeps a view once the view is
        // destroyed; they are bound again on the next onViewChanged.
        super.onDestroyView();
        contentView_ = null;
        artistView = null;
        songView = null;
        lyricsView = null;
        progressLoadLyrics = null;
        genresView = null;
        cbNoSearch = null;
        toolbarView = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Must run while onViewChangedNotifier_ is current, that is, inside the onCreate window.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Runs before super.onCreate, so no view exists yet when initDialog executes.
        initDialog();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // contentView_ is already set at this point, so the lookups in onViewChanged can find the
        // views.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A field stays null if the layout lacks that id; a view of a different type makes the
        // cast throw ClassCastException.
        artistView = ((EditText) hasViews.findViewById(R.id.etArtist_DEA));
        songView = ((EditText) hasViews.findViewById(R.id.etSong_DEA));
        lyricsView = ((EditText) hasViews.findViewById(R.id.etLyrics_DEA));
        progressLoadLyrics = ((JLoadingView) hasViews.findViewById(R.id.jlvProgressView_DEA));
        genresView = ((Spinner) hasViews.findViewById(R.id.spGenres_DEA));
        cbNoSearch = ((CheckBox) hasViews.findViewById(R.id.cbNoSearch_DEA));
        toolbarView = ((JClosableToolbarView) hasViews.findViewById(R.id.toolbar));
        View view_llNoSearch_DEA = hasViews.findViewById(R.id.llNoSearch_DEA);
        View view_btnCancel_DEA = hasViews.findViewById(R.id.btnCancel_DEA);
        // Both the cancel button and the toolbar's menu icon call cancel().
        View view_ivMenuView_TJ = hasViews.findViewById(R.id.ivMenuView_TJ);
        View view_btnSave_DEA = hasViews.findViewById(R.id.btnSave_DEA);
        if (view_llNoSearch_DEA!= null) {
            view_llNoSearch_DEA.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    EditAudioDialog_.this.clickNoSearch();
                }

            }
            );
        }
        if (view_btnCancel_DEA!= null) {
            view_btnCancel_DEA.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    EditAudioDialog_.this.cancel();
                }

            }
            );
        }
        if (view_ivMenuView_TJ!= null) {
            view_ivMenuView_TJ.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    EditAudioDialog_.this.cancel();
                }

            }
            );
        }
        if (view_btnSave_DEA!= null) {
            view_btnSave_DEA.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    EditAudioDialog_.this.save();
                }

            }
            );
        }
        // Runs last, after every view field is bound and every listener is attached.
        initContent();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, EditAudioDialog>
    {


        @Override
        public EditAudioDialog build() {
            EditAudioDialog_ fragment_ = new EditAudioDialog_();
            // args is the Bundle kept by the base builder, and the fragment reads it later through
            // getArguments().
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
