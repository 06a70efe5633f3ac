/*
 * Hosts the main screen: a right-hand drawer menu, a toolbar and a fragment area. Once views are
 * bound, it wires the drawer and opens the content described by the FragmentSerializerHelper
 * extra: a menu id, a ready fragment, or the menu's default item. openNewPreparedContent starts it
 * either as the root of a fresh task without a back arrow, or stacked with back enabled. withBack
 * and the helper are kept through recreation as instance state, and exiting from a root screen
 * takes two back presses within two seconds.
 */
package com.lorlavia.vkmusic;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lorlavia.vkmusic.custom.views.JToolbarView;
import com.lorlavia.vkmusic.player.NotificationPlayer;
import com.lorlavia.vkmusic.player.VKAudioPlayer;
import com.lorlavia.vkmusic.rules.BaseActivity;
import com.lorlavia.vkmusic.side_menu.IMenuEvent;
import com.lorlavia.vkmusic.side_menu.SideMenuView;
import com.lorlavia.vkmusic.utils.FragmentSerializerHelper;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_main)
public class MainActivity extends BaseActivity implements IMenuEvent {

    /**
     * True when started stacked over another screen; then a single back press finishes this
     * activity.
     */
    @Extra
    @InstanceState
    protected boolean withBack;

    @Extra
    @InstanceState
    protected FragmentSerializerHelper fragmentSerializerHelper;

    @ViewById(R.id.drawerMenu)
    protected SideMenuView mMenuRightSideView;
    @ViewById(R.id.drawerLayout)
    protected DrawerLayout mDrawerLayoutView;
    @ViewById(R.id.toolbar)
    protected JToolbarView toolbarView;
    @ViewById(R.id.contentFrame)
    protected LinearLayout fragmentContainerView;

    /**
     * Set by the first back press and cleared two seconds later by a posted callback.
     */
    private boolean doubleBackToExitPressedOnce = false;

    @Override
    public int getResLayoutForFragments() {
        return R.id.contentFragments;
    }

    @AfterViews
    protected void startInitialize() {
        Log.d("tag", "Receive withBack = " + withBack);

        // Prepare drawer menu view
        mMenuRightSideView.attachActivity(this);
        mMenuRightSideView.setMenuEventListener(this);
        // canOpenTurntable reads fragmentSerializerHelper, so the extra must be present before
        // views are bound.
        mMenuRightSideView.setWithOpenTurntableFromInfo(canOpenTurntable());

        // Set listener for side menu to move content and update the menu icon
        if (mDrawerLayoutView != null) {
            mDrawerLayoutView.addDrawerListener(drawerListener);
        } else {
            // Make arrows-back appearance
            toolbarView.getMenuIconDrawable().updateOffset(1f);
        }

        // Make action for selected content from passed object
        parseOpenedContent();
    }

    // Side menu virtual listener
    private final DrawerLayout.DrawerListener drawerListener = new DrawerLayout.DrawerListener() {

        @Override
        public void onDrawerOpened(View drawerView) {
        }

        @Override
        public void onDrawerClosed(View drawerView) {
        }

        @Override
        public void onDrawerStateChanged(int newState) {
        }

        @Override
        public void onDrawerSlide(View drawerView, float slideOffset) {
            // Shifts content left by the drawer width times the open fraction; for example, a 300
            // px drawer half open (0.5) moves content to -150 px, and the icon morphs by the same
            // fraction.
            fragmentContainerView.setTranslationX(-drawerView.getWidth() * slideOffset);
            toolbarView.getMenuIconDrawable().updateOffset(slideOffset);
        }
    };

    private boolean canOpenTurntable() {
        // True unless the sent fragment type is TURNTABLE; a null type counts as allowed.
        return (fragmentSerializerHelper.getSendedFragmentType() == null
                || fragmentSerializerHelper.getSendedFragmentType() != FragmentSerializerHelper.FragmentType.TURNTABLE);
    }

    // ---------- Custom actions with fragments

    @Override
    public void onFragmentReplace(FragmentSerializerHelper fragmentSerializerHelper) {
        // The field is stored even when null, but content is only replaced for a non-null helper.
        this.fragmentSerializerHelper = fragmentSerializerHelper;
        if (fragmentSerializerHelper != null) {
            currentFragment = fragmentSerializerHelper.getSendedFragment();
            updateFragment(currentFragment);
        }
    }

    // ---------- Menu actions

    @Click(R.id.ivMenuView_TJ)
    protected void clickOnMenu() {
        showMenu();
    }

    public boolean withBackButton() {
        return withBack;
    }

    public void showMenu() {
        // Null check because some layouts have no drawer; showMenu and hideMenu then do nothing.
        if (mDrawerLayoutView != null) {
            mDrawerLayoutView.openDrawer(Gravity.RIGHT);
        }
    }

    public void hideMenu() {
        if (mDrawerLayoutView != null) {
            mDrawerLayoutView.closeDrawer(Gravity.RIGHT);
        }
    }

    // ---------- Opened content at START

    /**
     * Parse content for open. If passed extra MenuId or Fragment for open - use them
     * If not passed - do default content
     */
    private void parseOpenedContent() {
        // Priority order: a menu id wins, then a sent fragment, and otherwise the menu's default
        // item.
        if (fragmentSerializerHelper.hasMenuIdForOpen()) {
            mMenuRightSideView.selectMenuItemNearId(fragmentSerializerHelper.getMenuIdForOpen(), false);
        } else if (fragmentSerializerHelper.getSendedFragment() != null) {
            onFragmentReplace(fragmentSerializerHelper);
        } else {
            mMenuRightSideView.defaultItemChoose();
        }
    }

    public static void openNewPreparedContent(Context context, FragmentSerializerHelper fragmentSerializerHelper,
                                              boolean clearAll) {
        // NEW_TASK with CLEAR_TASK drops the existing task's activities, so the new root has no
        // back arrow and needs a double press to exit.
        if (clearAll) {
            // Start in a new task, clearing the existing one
            MainActivity_.intent(context)
                    .withBack(false)
                    .fragmentSerializerHelper(fragmentSerializerHelper)
                    .flags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    .start();
        } else {
            MainActivity_.intent(context)
                    .withBack(true)
                    .fragmentSerializerHelper(fragmentSerializerHelper)
                    .start();
        }
    }

    // ----------- Opened content at END

    public JToolbarView getToolbar() {
        return toolbarView;
    }

    // Stop application

    @Override
    public void onBackPressed() {
        // Trace with withBack false: the first press sets the flag and shows a toast, and a second
        // press within 2000 ms finishes. The close broadcast is sent only on that double-press
        // exit, and only while the player is not playing, so the notification survives during
        // playback. With withBack true, a single press finishes without the broadcast.
        if (doubleBackToExitPressedOnce || withBack) {
            if (doubleBackToExitPressedOnce && !VKAudioPlayer.getInstance().isPlaying()) {
                sendBroadcast(new Intent(NotificationPlayer.PLAYER_NOTIFY_CLOSE));
            }
            finish();
        } else {
            doubleBackToExitPressedOnce = true;
            Toast.makeText(this, R.string.app_exit_twice_msg, Toast.LENGTH_SHORT).show();
            // Handler() binds to the calling thread's looper, here the main thread, which is where
            // the flag is read.
            new Handler().postDelayed(() -> doubleBackToExitPressedOnce = false, 2000);
        }
    }
}
