/*
 * Generated subclass that inflates the edit-album layout on the first onFinishInflate. In
 * onViewChanged it then binds the text field and toolbar, wires the rename, delete and menu-icon
 * clicks to the parent's handlers, and finally calls initTitles. Use build to get a ready
 * instance, because the constructor alone does not inflate the layout.
 */
package com.lorlavia.vkmusic.custom.views;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.lorlavia.vkmusic.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class JEditAlbumView_ extends JEditAlbumView
    implements HasViews, OnViewChangedListener {

  private boolean alreadyInflated_ = false;

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  public JEditAlbumView_(Context context) {
    super(context);
    init_();
  }

  public static JEditAlbumView build(Context context) {
    JEditAlbumView_ instance = new JEditAlbumView_(context);
    instance.onFinishInflate();
    return instance;
  }

  @Override
  public void onFinishInflate() {
    // Guard flag, so inflation and view binding happen only on the first call.
    if (!alreadyInflated_) {
      alreadyInflated_ = true;
      inflate(getContext(), R.layout.dialog_edit_album, this);
      onViewChangedNotifier_.notifyViewChanged(this);
    }
    super.onFinishInflate();
  }

  private void init_() {
    // Swaps in this view's notifier just long enough to register itself, then restores the
    // previous one so other views keep theirs.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    albumEditView = (EditText) hasViews.findViewById(R.id.etAlbumName_VPEA);
    toolbarView = (JClosableToolbarView) hasViews.findViewById(R.id.toolbar);
    View view_btnRenameAlbum_VPEA = hasViews.findViewById(R.id.btnRenameAlbum_VPEA);
    View view_btnDeleteAlbum_VPEA = hasViews.findViewById(R.id.btnDeleteAlbum_VPEA);
    View view_ivMenuView_TJ = hasViews.findViewById(R.id.ivMenuView_TJ);
    // A button missing from the layout is skipped instead of throwing.
    if (view_btnRenameAlbum_VPEA != null) {
      view_btnRenameAlbum_VPEA.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View view) {
          JEditAlbumView_.this.editAlbum();
        }
      });
    }
    if (view_btnDeleteAlbum_VPEA != null) {
      view_btnDeleteAlbum_VPEA.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View view) {
          JEditAlbumView_.this.deleteAlbum();
        }
      });
    }
    if (view_ivMenuView_TJ != null) {
      view_ivMenuView_TJ.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View view) {
          JEditAlbumView_.this.addAudiosToAlbumDialog();
        }
      });
    }
    // Runs last, because it uses toolbarView, which is only assigned above.
    initTitles();
  }
}
