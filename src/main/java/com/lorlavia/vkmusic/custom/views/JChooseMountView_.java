/*
 * Generated AndroidAnnotations subclass that inflates the popup layout, binds the radio group and
 * approve button, and then runs addDynamicalButtons. build constructs the view and calls
 * onFinishInflate directly, which inflates the layout and notifies the listener registered in
 * init_.
 */
package com.lorlavia.vkmusic.custom.views;

import android.content.Context;
import android.view.View;
import android.widget.RadioGroup;

import com.lorlavia.vkmusic.R;
import com.lorlavia.vkmusic.prefs.SThemeMount_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class JChooseMountView_ extends JChooseMountView
    implements HasViews, OnViewChangedListener {

  private boolean alreadyInflated_ = false;

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  public JChooseMountView_(Context context, JChooseMountView.IMountChoose iMountChoose) {
    super(context, iMountChoose);
    init_();
  }

  public static JChooseMountView build(Context context, JChooseMountView.IMountChoose iMountChoose) {
    JChooseMountView_ instance = new JChooseMountView_(context, iMountChoose);
    instance.onFinishInflate();
    return instance;
  }

  @Override
  public void onFinishInflate() {
    // The flag stops a second onFinishInflate call from inflating the layout again and adding a
    // second set of radio buttons.
    if (!alreadyInflated_) {
      alreadyInflated_ = true;
      inflate(getContext(), R.layout.view_popup_choose_mount, this);
      onViewChangedNotifier_.notifyViewChanged(this);
    }
    super.onFinishInflate();
  }

  private void init_() {
    // This instance's notifier is made current only while it registers, so the view listens to its
    // own notifier; the previous notifier is then restored.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    sThemeMount = new SThemeMount_(getContext());
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    mountsGroup = (RadioGroup) hasViews.findViewById(R.id.rgMounts_VPCM);
    View view_btnApprove_VPCM = hasViews.findViewById(R.id.btnApprove_VPCM);
    if (view_btnApprove_VPCM != null) {
      view_btnApprove_VPCM.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View view) {
          JChooseMountView_.this.approveMount();
        }
      });
    }
    // Runs last, because it adds buttons to mountsGroup, which is only assigned above.
    addDynamicalButtons();
  }
}
