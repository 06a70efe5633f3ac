/*
 * Adds layout inflation, view binding, click wiring and manager lookup to SideMenuView, using
 * AndroidAnnotations' view notifier. The constructor runs init_, which registers this instance
 * with its own notifier and fetches the two managers. Inflation in onFinishInflate adds the layout
 * and fires that notifier, so onViewChanged binds the child views, hooks every menu item to
 * clickOnMenuItem and then calls startInitialize. A view created in code goes through build, which
 * calls onFinishInflate itself, since no XML inflation will.
 */
package com.lorlavia.vkmusic.side_menu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lorlavia.vkmusic.R;
import com.lorlavia.vkmusic.custom.views.JPlayerInfoMenu;
import com.lorlavia.vkmusic.utils.AnalyticManager_;
import com.lorlavia.vkmusic.utils.OwnerUserManager_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SideMenuView_ extends SideMenuView implements HasViews, OnViewChangedListener {

  /**
   * Set on the first onFinishInflate call, so later calls neither add the layout's children again
   * nor run onViewChanged a second time.
   */
  private boolean alreadyInflated_ = false;

  /**
   * Per-instance notifier that collects this view as a listener during init_ and is fired once the
   * layout is inflated.
   */
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  public SideMenuView_(Context context, AttributeSet attrs) {
    super(context, attrs);
    init_();
  }

  /**
   * For views created in code: nothing calls onFinishInflate then, so it is called here before the
   * instance is returned.
   */
  public static SideMenuView build(Context context, AttributeSet attrs) {
    SideMenuView_ instance = new SideMenuView_(context, attrs);
    instance.onFinishInflate();
    return instance;
  }

  @Override
  public void onFinishInflate() {
    if (!alreadyInflated_) {
      alreadyInflated_ = true;
      // Passing this as the root attaches the layout's children directly to this view.
      inflate(getContext(), R.layout.view_right_side_menu, this);
      // Must follow the inflate call, because onViewChanged looks up the children that the inflate
      // call has just added.
      onViewChangedNotifier_.notifyViewChanged(this);
    }
    super.onFinishInflate();
  }

  private void init_() {
    // replaceNotifier returns the notifier in effect and installs this instance's one, so the
    // registration below is stored in onViewChangedNotifier_.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    ownerUserManager = OwnerUserManager_.getInstance_(getContext());
    analyticManager = AnalyticManager_.getInstance_(getContext());
    // Restores the previous notifier so views built afterwards register with their own notifier,
    // not this one.
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // Lookups use Android's findViewById, which returns null for an id missing from the layout.
    // These fields are assigned without a null check.
    bigAvatarView = (ImageView) hasViews.findViewById(R.id.ivAvatarBackground_VRSM);
    smallAvatarView = (ImageView) hasViews.findViewById(R.id.ivAvatarForeground_VRSM);
    fullNameView = (TextView) hasViews.findViewById(R.id.tvFullName_VRSM);
    vkLinkView = (TextView) hasViews.findViewById(R.id.tvVKLink_VRSM);
    scrollContainerMenu = (ScrollView) hasViews.findViewById(R.id.svScrollMenuContainer_VRSM);
    playerInfoMenu = (JPlayerInfoMenu) hasViews.findViewById(R.id.pimMusicInfo_CRSM);
    View myAudiosView = hasViews.findViewById(R.id.smivMyAudios_VRSM);
    View albumsView = hasViews.findViewById(R.id.smivAlbums_VRSM);
    View wallView = hasViews.findViewById(R.id.smivWall_VRSM);
    View recommendationsView = hasViews.findViewById(R.id.smivRecommendations_VRSM);
    View popularView = hasViews.findViewById(R.id.smivPopular_VRSM);
    View friendsView = hasViews.findViewById(R.id.smivFriends_VRSM);
    View updateFriendsView = hasViews.findViewById(R.id.smivUpdateFriends_VRSM);
    View groupsView = hasViews.findViewById(R.id.smivGroups_VRSM);
    View searchView = hasViews.findViewById(R.id.smivSearch_VRSM);
    View phoneAudiosView = hasViews.findViewById(R.id.smivPhoneAudios_VRSM);
    View billingView = hasViews.findViewById(R.id.smivBilling_VRSM);
    View settingsView = hasViews.findViewById(R.id.smivSettings_VRSM);
    // All twelve menu items get the same handler, which passes the clicked view to
    // clickOnMenuItem. An item missing from the layout is skipped.
    if (myAudiosView != null) {
      myAudiosView.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View view) {
          SideMenuView_.this.clickOnMenuItem(view);
        }
      });
    }
    if (albumsView != null) {
      albumsView.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View view) {
          SideMenuView_.this.clickOnMenuItem(view);
        }
      });
    }
    if (wallView != null) {
      wallView.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View view) {
          SideMenuView_.this.clickOnMenuItem(view);
        }
      });
    }
    if (recommendationsView != null) {
      recommendationsView.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View view) {
          SideMenuView_.this.clickOnMenuItem(view);
        }
      });
    }
    if (popularView != null) {
      popularView.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View view) {
          SideMenuView_.this.clickOnMenuItem(view);
        }
      });
    }
    if (friendsView != null) {
      friendsView.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View view) {
          SideMenuView_.this.clickOnMenuItem(view);
        }
      });
    }
    if (updateFriendsView != null) {
      updateFriendsView.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View view) {
          SideMenuView_.this.clickOnMenuItem(view);
        }
      });
    }
    if (groupsView != null) {
      groupsView.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View view) {
          SideMenuView_.this.clickOnMenuItem(view);
        }
      });
    }
    if (searchView != null) {
      searchView.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View view) {
          SideMenuView_.this.clickOnMenuItem(view);
        }
      });
    }
    if (phoneAudiosView != null) {
      phoneAudiosView.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View view) {
          SideMenuView_.this.clickOnMenuItem(view);
        }
      });
    }
    if (billingView != null) {
      billingView.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View view) {
          SideMenuView_.this.clickOnMenuItem(view);
        }
      });
    }
    if (settingsView != null) {
      settingsView.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View view) {
          SideMenuView_.this.clickOnMenuItem(view);
        }
      });
    }
    // Called last, after every view field is bound and every click listener is set. The managers
    // were already assigned in the constructor.
    startInitialize();
  }

}
