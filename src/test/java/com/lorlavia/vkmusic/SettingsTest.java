/*
 * Robolectric tests drive the main screen the way a user would: they log in through Device, open
 * the side menu, tap a section, then tap rows, swatches and buttons in it. The static helpers are
 * steps the tests chain together: open calls section, and section uses frames so the drawer can
 * slide before and after each tap. Tests that restart the screen reach the new activity through
 * Device.nextActivity, or through the Created lifecycle callback when the activity is recreated.
 * Assertions check views, stored preferences, started intents, toasts and the player state.
 */
package com.lorlavia.vkmusic;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lorlavia.vkmusic.player.NotificationPlayer_;
import com.lorlavia.vkmusic.player.VKAudioPlayer;
import com.lorlavia.vkmusic.prefs.SUserManager_;
import com.lorlavia.vkmusic.rules.theme.JColorType;
import com.lorlavia.vkmusic.ui.AlbumsFragment;
import com.lorlavia.vkmusic.ui.PurchaseFragment;
import com.lorlavia.vkmusic.ui.QuestionsAnswersFragment;
import com.lorlavia.vkmusic.ui.SettingsFragment;
import com.lorlavia.vkmusic.ui.SplashActivity_;
import com.lorlavia.vkmusic.ui.dialogs.ColorPickerDialog;
import com.lorlavia.vkmusic.utils.ThemeResolver;
import com.vk.sdk.VKAccessToken;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Settings, premium, ads, log out and the side menu and Back of the main screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = App_.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SettingsTest {

    /**
     * ARGB colours for the three theme swatches; all three have alpha 0xFF, so pick moves the
     * alpha slider to 255 for each.
     */
    private static final int TEXT = 0xFFFFEB3B, BG = 0xFF1A237E, NEON = 0xFFFF4081;

    @Before
    public void device() throws Exception {
        // Runs before every test, so each test starts from whatever state Device.prepare sets up.
        Device.prepare();
    }

    /** Lets the screen draw a few frames, as the device does: the side menu slides on them. */
    static void frames(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        // The decor view must already be laid out, because Bitmap.createBitmap rejects a zero
        // width or height; one bitmap is reused for every frame.
        Bitmap frame = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        // Each of the three rounds waits with Device.idle(200) and then draws the whole window,
        // which advances the drawer's slide.
        for (int i = 0; i < 3; i++) {
            Device.idle(200);
            decor.draw(new Canvas(frame));
        }
        Device.idle();
    }

    /** Logs in, opens the side menu with its button and taps the item: the main screen shows its section. */
    static MainActivity_ open(int menuItem) throws Exception {
        // The cast needs loginViaVK to end on the main screen; any other activity throws
        // ClassCastException here.
        MainActivity_ main = (MainActivity_) Device.loginViaVK(Device.launch());
        section(main, menuItem);
        return main;
    }

    static void section(MainActivity_ main, int menuItem) {
        // The menu button opens the drawer, and the item can only be tapped after frames lets it
        // slide in; the second frames and the extra 500 ms let it close and the section settle.
        main.findViewById(R.id.ivMenuView_TJ).performClick();
        frames(main);
        main.findViewById(menuItem).performClick();
        frames(main);
        Device.idle(500);
    }

    static Fragment content(Activity main) {
        // Returns whatever fragment sits in the content container, or null if none does; the cast
        // requires a MainActivity_.
        return ((MainActivity_) main).getSupportFragmentManager().findFragmentById(R.id.contentFragments);
    }

    /** Taps a colour swatch, moves the picker's sliders to the colour and approves it. */
    static void pick(MainActivity_ main, int swatch, int color) {
        main.findViewById(swatch).performClick();
        Device.idle();
        ColorPickerDialog dialog = null;
        // Uses the last ColorPickerDialog in the fragment list; if the tap opened no picker,
        // dialog stays null and getView throws.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof ColorPickerDialog) dialog = (ColorPickerDialog) f;
        }
        View v = dialog.getView();
        ((SeekBar) v.findViewById(R.id.sbAlpha_DCP)).setProgress(color >>> 24);
        ((SeekBar) v.findViewById(R.id.sbRed_DCP)).setProgress((color >> 16) & 0xff);
        ((SeekBar) v.findViewById(R.id.sbGreen_DCP)).setProgress((color >> 8) & 0xff);
        ((SeekBar) v.findViewById(R.id.sbBlue_DCP)).setProgress(color & 0xff);
        v.findViewById(R.id.btnApprove_DCP).performClick();
        Device.idle();
    }

    /** The colour a label of the settings screen is drawn in (the first label: "Text"). */
    static int labelColor(Activity main) {
        // Relies on the swatch's parent having a TextView as its first child; the swatch view's id
        // only serves to find that row.
        return ((TextView) ((ViewGroup) main.findViewById(R.id.vPickColorText_FS).getParent()).getChildAt(0)).getCurrentTextColor();
    }

    @Test
    public void appliedColoursAreWhatTheScreensRead() throws Exception {
        MainActivity_ main = open(R.id.smivSettings_VRSM);
        pick(main, R.id.vPickColorText_FS, TEXT);
        pick(main, R.id.vPickColorBg_FS, BG);
        pick(main, R.id.vPickColorNeon_FS, NEON);
        // Apply starts a fresh activity, so the assertions below read that new activity and not
        // main.
        main.findViewById(R.id.ibApplyColorTheme_FS).performClick();

        Activity again = Device.nextActivity(main);
        assertTrue(content(again) instanceof SettingsFragment);
        assertEquals(TEXT, labelColor(again));
        // The background must be a plain ColorDrawable for this cast; the menu icon must carry
        // exactly a SRC_ATOP filter in the neon colour, compared with equals.
        assertEquals(BG, ((ColorDrawable) again.findViewById(R.id.contentFrame).getBackground()).getColor());
        assertEquals(NEON, ((TextView) again.findViewById(R.id.tvLabelMount_FS)).getCurrentTextColor());
        assertEquals(new PorterDuffColorFilter(NEON, PorterDuff.Mode.SRC_ATOP), ((ImageView) again.findViewById(R.id.ivMenuView_TJ)).getColorFilter());
        // The notification's views are tinted again.
        View notification = NotificationPlayer_.getInstance_(again).getFilledNotification().contentView.apply(again, new FrameLayout(again));
        assertEquals(TEXT, ((TextView) notification.findViewById(R.id.tvArtist_VN)).getCurrentTextColor());
    }

    @Test
    public void resetReplacesPickedColoursWithDefaults() throws Exception {
        MainActivity_ main = open(R.id.smivSettings_VRSM);
        pick(main, R.id.vPickColorText_FS, TEXT);
        // Reset is tapped after a colour was picked and before apply, so it has to discard the
        // unapplied TEXT pick.
        main.findViewById(R.id.ibDefaultColorTheme_FS).performClick();
        main.findViewById(R.id.ibApplyColorTheme_FS).performClick();

        Activity again = Device.nextActivity(main);
        int defaultText = again.getResources().getColor(R.color.app_theme_default_text);
        assertEquals(defaultText, labelColor(again));
        // The stored theme value read by ThemeResolver must match the resource default, not only
        // the drawn label.
        assertEquals(defaultText, ThemeResolver.readThemeColor(again, JColorType.TEXT));
    }

    @Test
    public void showCoversTurnsOffAndOn() throws Exception {
        MainActivity_ main = open(R.id.smivSettings_VRSM);
        CheckBox check = (CheckBox) main.findViewById(R.id.cbShowCovers_FS);
        assertTrue(check.isChecked());
        // The tap goes to the whole row, not the CheckBox; the preference is already written when
        // the next assertion runs, with no idle in between.
        main.findViewById(R.id.rlShowCovers_FS).performClick();
        assertFalse(check.isChecked());
        assertFalse(new com.lorlavia.vkmusic.prefs.SMusicParams_(main).showCovers().get());
        main.findViewById(R.id.rlShowCovers_FS).performClick();
        assertTrue(check.isChecked());
    }

    @Test
    public void landscapeIsReadBackAfterTheRecreate() throws Exception {
        MainActivity_ main = open(R.id.smivSettings_VRSM);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, main.getRequestedOrientation());
        final Activity[] created = new Activity[1];
        // Registered before the tap, so created[0] ends up holding the activity that the
        // orientation change recreates.
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new Created(created));
        main.findViewById(R.id.rlChangeOrientation_FS).performClick();
        Device.idle(500);

        MainActivity_ recreated = (MainActivity_) created[0];
        assertFalse(recreated.isMobilePortrait);
        // After the switch the checkbox is unchecked and the orientation is landscape, so a
        // checked box stands for portrait.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, recreated.getRequestedOrientation());
        assertFalse(((CheckBox) recreated.findViewById(R.id.cbChangeOrientation_FS)).isChecked());
    }

    @Test
    public void logOutStopsPlaybackAndShowsLoginAgain() throws Exception {
        MainActivity_ main = (MainActivity_) Device.loginViaVK(Device.launch());
        // The list has to exist before row 0 can be tapped; playback is awaited so that log out is
        // tested against a playing player.
        Device.waitUntil(() -> main.findViewById(R.id.rvList_FLI) != null);
        BrowseSupport.row(BrowseSupport.list(main), 0).findViewById(R.id.ppvPlayPause_VIA).performClick();
        Device.waitUntil(() -> VKAudioPlayer.getInstance().isPlaying());
        section(main, R.id.smivSettings_VRSM);
        main.findViewById(R.id.rlLogOut_FS).performClick();

        Intent next = ((ShadowActivity) Shadow.extract(main)).peekNextStartedActivity();
        // Compared with equals, so the intent must carry exactly these two flags and no others,
        // clearing the old task.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());
        SplashActivity_ login = (SplashActivity_) Device.nextActivity(main);
        assertEquals(View.VISIBLE, login.findViewById(R.id.llContainerLogin_AS).getVisibility());
        assertFalse(VKAudioPlayer.getInstance().isPlaying());
        assertNull(VKAudioPlayer.getInstance().getCurrentAudio());
        // Log out stores an empty string as the current user instead of removing the key.
        assertEquals("", new SUserManager_(login).currentUserGson().get());

        // The next start shows the login again and goes nowhere by itself.
        ReflectionHelpers.setStaticField(VKAccessToken.class, "sCurrentToken", null);
        SplashActivity_ start = Device.launch();
        // Three seconds give the splash screen time to move on by itself if it were going to; none
        // of the started activities may appear.
        Device.idle(3000);
        assertEquals(View.VISIBLE, start.findViewById(R.id.llContainerLogin_AS).getVisibility());
        assertNull(((ShadowActivity) Shadow.extract(start)).getNextStartedActivity());
    }

    @Test
    public void questionsOpenInANewScreenThatBackCloses() throws Exception {
        MainActivity_ main = open(R.id.smivSettings_VRSM);
        main.findViewById(R.id.rlOpenQuestions).performClick();
        MainActivity_ questions = (MainActivity_) Device.nextActivity(main);
        assertTrue(content(questions) instanceof QuestionsAnswersFragment);
        assertEquals(questions.getString(R.string.app_setting_questions_and_answers),
                ((TextView) questions.findViewById(R.id.tvToolbarTitle_TJ)).getText().toString());
        questions.onBackPressed();
        // Back finishes the separate questions activity; the original main screen stays in place
        // underneath it.
        assertTrue(questions.isFinishing());
    }

    @Test
    public void rateOpensTheStorePage() throws Exception {
        MainActivity_ main = open(R.id.smivSettings_VRSM);
        main.findViewById(R.id.rlRateApp_FS).performClick();
        Intent store = ((ShadowActivity) Shadow.extract(main)).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The data must be the store page URL for this app's package id, opened with ACTION_VIEW.
        assertEquals("https://play.google.com/store/apps/details?id=com.lorlavia.vkmusic", store.getDataString());
    }

    @Test
    public void purchaseStaysUnpaidWithoutBillingService() throws Exception {
        MainActivity_ main = open(R.id.smivBilling_VRSM);
        assertTrue(content(main) instanceof PurchaseFragment);
        main.findViewById(R.id.btnBuyPremium_FA).performClick();
        // When billing is unavailable the buy tap only shows a toast; the premium flag, the
        // remove-ads box and the buy button all stay unchanged.
        assertEquals(main.getString(R.string.app_ads_premium_acc_not_support), ShadowToast.getTextOfLatestToast());
        assertFalse(new SUserManager_(main).isPremiumAccount().get());
        assertFalse(((CheckBox) main.findViewById(R.id.cbRemoveAds_FA)).isChecked());
        assertEquals(View.VISIBLE, main.findViewById(R.id.btnBuyPremium_FA).getVisibility());
    }

    @Test
    public void everyScreenCountsDownToAnInterstitialThatNeverLoads() throws Exception {
        MainActivity_ main = open(R.id.smivSettings_VRSM);
        SUserManager_ prefs = new SUserManager_(main);
        // Opening settings leaves the counter at 5.
        assertEquals(5, (int) prefs.interstitialChecker().get());
        // Six rounds, with left running from 4 down to -1; the expected counts are 4, 3, 2, 1, 0,
        // 0, because Math.max keeps the value at 0.
        for (int left = 4; left >= -1; left--) {
            main.findViewById(R.id.rlOpenQuestions).performClick();
            Device.nextActivity(main).finish();
            // At 0 no ad is loaded, so the count stays there and the next screen asks again.
            assertEquals(Math.max(left, 0), (int) prefs.interstitialChecker().get());
        }
    }

    @Test
    public void premiumSkipsAdsAndTheBuyButton() throws Exception {
        // Only a test sets premium.
        new SUserManager_(RuntimeEnvironment.getApplication()).edit().isPremiumAccount().put(true).apply();
        MainActivity_ main = open(R.id.smivBilling_VRSM);
        // For a premium user the counter preference is never created, not merely left at 5.
        assertFalse(new SUserManager_(main).interstitialChecker().exists());
        assertTrue(((CheckBox) main.findViewById(R.id.cbRemoveAds_FA)).isChecked());
        assertEquals(View.GONE, main.findViewById(R.id.btnBuyPremium_FA).getVisibility());
    }

    @Test
    public void sideMenuShowsOwnerAvatarsAndSwitchesSections() throws Exception {
        MainActivity_ main = (MainActivity_) Device.loginViaVK(Device.launch());
        DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawerLayout);
        main.findViewById(R.id.ivMenuView_TJ).performClick();
        frames(main);
        // The side menu hangs on the right edge, so open state is checked with Gravity.RIGHT.
        assertTrue(drawer.isDrawerOpen(Gravity.RIGHT));

        // The avatars: the 100px photo cut to a circle, the big photo blurred at a quarter of its size.
        ImageView small = (ImageView) main.findViewById(R.id.ivAvatarForeground_VRSM);
        ImageView big = (ImageView) main.findViewById(R.id.ivAvatarBackground_VRSM);
        Device.waitUntil(() -> small.getDrawable() instanceof BitmapDrawable && big.getDrawable() instanceof BitmapDrawable);
        Bitmap circle = ((BitmapDrawable) small.getDrawable()).getBitmap();
        // Pixel (0,0) is a corner outside the circle and must be fully transparent; the centre
        // (50,50) must be opaque.
        assertEquals(0, circle.getPixel(0, 0) >>> 24);
        assertEquals(0xff, circle.getPixel(50, 50) >>> 24);
        // A width of 100 follows the quarter-size rule in the comment above.
        assertEquals(100, ((BitmapDrawable) big.getDrawable()).getBitmap().getWidth());

        main.findViewById(R.id.smivAlbums_VRSM).performClick();
        frames(main);
        assertFalse(drawer.isDrawerOpen(Gravity.RIGHT));
        assertTrue(content(main) instanceof AlbumsFragment);

        // The selected item again only closes the menu.
        Fragment albums = content(main);
        main.findViewById(R.id.ivMenuView_TJ).performClick();
        frames(main);
        assertTrue(drawer.isDrawerOpen(Gravity.RIGHT));
        main.findViewById(R.id.smivAlbums_VRSM).performClick();
        frames(main);
        assertFalse(drawer.isDrawerOpen(Gravity.RIGHT));
        // Reference identity shows that reselecting the item kept the same fragment instance
        // instead of replacing it.
        assertTrue(albums == content(main));
    }

    @Test
    public void backLeavesOnASecondPressWithinTwoSeconds() throws Exception {
        MainActivity_ main = (MainActivity_) Device.loginViaVK(Device.launch());
        main.onBackPressed();
        assertEquals(main.getString(R.string.app_exit_twice_msg), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // 2100 ms passes the two-second window, so the next press only shows the warning again and
        // starts a new window.
        Device.idle(2100);
        main.onBackPressed();
        assertFalse(main.isFinishing());
        // 1500 ms is inside the new window, so the third press finishes the activity.
        Device.idle(1500);
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    /**
     * Records the most recently created activity into a one-slot array that the caller keeps and
     * reads after the recreate; every other lifecycle event is ignored.
     */
    private static final class Created implements Application.ActivityLifecycleCallbacks {
        private final Activity[] created;

        Created(Activity[] created) {
            this.created = created;
        }

        /**
         * Overwrites the slot on every creation, so only the latest activity is kept.
         */
        @Override public void onActivityCreated(Activity a, Bundle b) { created[0] = a; }
        @Override public void onActivityStarted(Activity a) { }
        @Override public void onActivityResumed(Activity a) { }
        @Override public void onActivityPaused(Activity a) { }
        @Override public void onActivityStopped(Activity a) { }
        @Override public void onActivitySaveInstanceState(Activity a, Bundle b) { }
        @Override public void onActivityDestroyed(Activity a) { }
    }
}
