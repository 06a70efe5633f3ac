/*
 * Adds the setup and view wiring for the settings screen on top of SettingsFragment, using the
 * AndroidAnnotations notifier types. onCreate makes this fragment's notifier the current one and
 * then runs init_, which creates the preference wrappers, fetches the shared helper instances and
 * registers this object for view callbacks. After onCreateView has produced contentView_,
 * onViewCreated fires the notifier, so onViewChanged runs. onViewChanged looks up the views
 * through findViewById, attaches one click handler per settings row, and then fills the screen
 * from the four read/update methods. onDestroyView drops every stored view reference, and the next
 * view creation binds them again.
 */
package com.lorlavia.vkmusic.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorlavia.vkmusic.R;
import com.lorlavia.vkmusic.player.NotificationPlayer_;
import com.lorlavia.vkmusic.prefs.SAppConfigs_;
import com.lorlavia.vkmusic.prefs.SMusicParams_;
import com.lorlavia.vkmusic.prefs.SThemeMount_;
import com.lorlavia.vkmusic.rules.dao.CachedDataBaseAsyncRequest_;
import com.lorlavia.vkmusic.rules.theme.views.JImageView;
import com.lorlavia.vkmusic.utils.AnalyticManager_;
import com.lorlavia.vkmusic.utils.OwnerUserManager_;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SettingsFragment_
  extends SettingsFragment
  implements HasViews, OnViewChangedListener
{

  /**
   * Owned by this instance: the registration in init_ attaches this fragment to it, and
   * onViewCreated fires it.
   */
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  /**
   * Holds the root returned by onCreateView; it is null before the view exists and after
   * onDestroyView, and findViewById depends on that.
   */
  private View contentView_;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The replaced notifier is the static current one that registerOnViewChangedListener targets,
    // so init_ must run while this fragment's notifier is in place; the previous notifier is kept
    // and restored afterwards.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    // Runs before super.onCreate, so SettingsFragment's own onCreate already sees the preference
    // and manager fields set.
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public View findViewById(int id) {
    // With no view this returns null rather than throwing, and each lookup result in onViewChanged
    // is null-checked before use.
    if (contentView_ == null) {
      return null;
    }
    return contentView_.findViewById(id);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // The fragment_settings layout is inflated only when the superclass returns no view;
    // attachToRoot is false because the fragment's container adds the returned view itself.
    contentView_ = super.onCreateView(inflater, container, savedInstanceState);
    if (contentView_ == null) {
      contentView_ = inflater.inflate(R.layout.fragment_settings, container, false);
    }
    return contentView_;
  }

  @Override
  public void onDestroyView() {
    // The superclass's teardown runs first, while the view fields still hold their views; they are
    // cleared only afterwards.
    super.onDestroyView();
    // Nulling these lets the destroyed views be released; onViewChanged assigns them again when a
    // new view is created.
    contentView_ = null;
    pickText = null;
    pickBg = null;
    pickNeon = null;
    labelMount = null;
    showCoversCheckView = null;
    changeOrientationLayout = null;
    changeOrientationCheckView = null;
  }

  private void init_(Bundle savedInstanceState) {
    // getActivity() is used in onCreate, once the fragment is attached, so every wrapper and
    // instance below gets the hosting activity as its context.
    themeMountPrefs = new SThemeMount_(getActivity());
    musicParamsPrefs = new SMusicParams_(getActivity());
    appConfigsPrefs = new SAppConfigs_(getActivity());
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    // These come from getInstance_ rather than being constructed here.
    notificationPlayer = NotificationPlayer_.getInstance_(getActivity());
    cachedDataBaseAsyncRequest = CachedDataBaseAsyncRequest_.getInstance_(getActivity());
    userManager = OwnerUserManager_.getInstance_(getActivity());
    analyticManager = AnalyticManager_.getInstance_(getActivity());
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Passes this object as the HasViews, so every lookup in onViewChanged goes through
    // findViewById against contentView_.
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  /**
   * Use SettingsFragment_.builder().build() to get an instance carrying the builder's arguments,
   * rather than constructing SettingsFragment directly, so that the setup above runs.
   */
  public static FragmentBuilder_ builder() {
    return new FragmentBuilder_();
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // The casts throw ClassCastException if a layout id is bound to a different widget type; an id
    // missing from the layout yields null.
    pickText = ((JImageView) hasViews.findViewById(R.id.vPickColorText_FS));
    pickBg = ((JImageView) hasViews.findViewById(R.id.vPickColorBg_FS));
    pickNeon = ((JImageView) hasViews.findViewById(R.id.vPickColorNeon_FS));
    labelMount = ((TextView) hasViews.findViewById(R.id.tvLabelMount_FS));
    showCoversCheckView = ((CheckBox) hasViews.findViewById(R.id.cbShowCovers_FS));
    changeOrientationLayout = ((RelativeLayout) hasViews.findViewById(R.id.rlChangeOrientation_FS));
    changeOrientationCheckView = ((CheckBox) hasViews.findViewById(R.id.cbChangeOrientation_FS));
    // These ids are the same ones bound to pickText, pickBg and pickNeon, so the click handlers
    // attach to the colour picker views themselves.
    View rlTextPickColor = hasViews.findViewById(R.id.vPickColorText_FS);
    View rlBgPickColor = hasViews.findViewById(R.id.vPickColorBg_FS);
    View rlNeonPickColor = hasViews.findViewById(R.id.vPickColorNeon_FS);
    View btnReset = hasViews.findViewById(R.id.ibDefaultColorTheme_FS);
    final View btnApprove = hasViews.findViewById(R.id.ibApplyColorTheme_FS);
    View rlShowCoversInTurntable = hasViews.findViewById(R.id.rlShowCovers_FS);
    View rlMount = hasViews.findViewById(R.id.rlChooseMount_FS);
    View rlClearCachedAudios = hasViews.findViewById(R.id.rlClearCachedInts_FS);
    View rlLogOut = hasViews.findViewById(R.id.rlLogOut_FS);
    View rlQuestions = hasViews.findViewById(R.id.rlOpenQuestions);
    View rlRateApp = hasViews.findViewById(R.id.rlRateApp_FS);

    // Each handler is attached only when its view was found; a row missing from the layout is
    // skipped without error.
    if (rlTextPickColor!= null) {
      rlTextPickColor.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View view) {
          SettingsFragment_.this.pickTextColor();
        }
      });
    }
    if (rlBgPickColor!= null) {
      rlBgPickColor.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View view) {
          SettingsFragment_.this.pickBgColor();
        }
      });
    }
    if (rlNeonPickColor!= null) {
      rlNeonPickColor.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View view) {
          SettingsFragment_.this.pickNeonColor();
        }
      });
    }
    if (btnReset!= null) {
      btnReset.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View view) {
          SettingsFragment_.this.resetColors();
        }
      });
    }
    if (btnApprove!= null) {
      btnApprove.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View view) {
          SettingsFragment_.this.approveTheme();
        }
      });
    }
    // This uses the field bound above rather than a local, so the orientation row keeps both its
    // reference and its handler.
    if (changeOrientationLayout!= null) {
      changeOrientationLayout.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View view) {
          SettingsFragment_.this.changeOrientation();
        }
      });
    }
    if (rlShowCoversInTurntable!= null) {
      rlShowCoversInTurntable.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View view) {
          SettingsFragment_.this.checkShowCovers();
        }
      });
    }
    if (rlMount!= null) {
      rlMount.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View view) {
          SettingsFragment_.this.chooseMount();
        }
      });
    }
    if (rlClearCachedAudios!= null) {
      rlClearCachedAudios.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View view) {
          SettingsFragment_.this.clearAllCachedAudios();
        }
      });
    }
    if (rlLogOut!= null) {
      rlLogOut.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View view) {
          SettingsFragment_.this.logOut();
        }
      });
    }
    if (rlQuestions!= null) {
      rlQuestions.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View view) {
          SettingsFragment_.this.openQuestions();
        }
      });
    }
    if (rlRateApp!= null) {
      rlRateApp.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View view) {
          SettingsFragment_.this.rateApp();
        }
      });
    }
    // These run after every field is bound and every listener is set, and they run again each time
    // the view is recreated.
    readColors();
    updateLabelMounts();
    updateCheckShowCoversState();
    updateCheckCurrentOrientationState();
  }

  /**
   * args is the Bundle collected by the FragmentBuilder base class; build() returns this subclass,
   * so the injection and view wiring above take effect.
   */
  public static class FragmentBuilder_
      extends FragmentBuilder<FragmentBuilder_, SettingsFragment> {


    @Override
    public SettingsFragment build() {
      SettingsFragment_ fragment_ = new SettingsFragment_();
      // The arguments are set on the fragment before it is returned, which means before any
      // transaction adds it.
      fragment_.setArguments(args);
      return fragment_;
    }
  }
}
