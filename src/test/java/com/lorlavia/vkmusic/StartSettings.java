/*
 * Drives one run of the app under Robolectric from sign-in to log out, clicking views by id and
 * saving a screenshot after each step. The side menu, albums, settings, premium and questions
 * screens are reached in that order, since each click depends on the screen the previous one left.
 * Applying the colour theme brings up a new MainActivity_, so every later step works on that
 * activity rather than the first. withDialog captures a screen that has a dialog open on it.
 */
package com.lorlavia.vkmusic;

import android.app.Activity;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;


/**
 * The start of the side menu, settings, premium, questions and log out: goes through them as a new
 * user would and writes a PNG of each screen under target/screens/settings-NN-*.png.
 * Run with: mvn -B test -Dtest='Start*'
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = App_.class, qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class StartSettings {

    /**
     * Runs before the test method, so the device is prepared before any activity is launched.
     */
    @Before
    public void device() throws Exception {
        Device.prepare();
    }

    @Test
    public void start() throws Exception {
        MainActivity_ main = (MainActivity_) Device.loginViaVK(Device.launch());
        // The menu button is clicked only after rvList_FLI is in the view hierarchy, so the steps
        // below run on the loaded main screen.
        Device.waitUntil(() -> main.findViewById(R.id.rvList_FLI) != null);
        main.findViewById(R.id.ivMenuView_TJ).performClick();
        // The frames call and the two-second idle both come before the screenshot, so the menu is
        // drawn before it is captured.
        SettingsTest.frames(main);
        Device.idle(2000);
        Device.screenshot(main, "settings-01-side-menu");
        main.findViewById(R.id.smivAlbums_VRSM).performClick();
        SettingsTest.frames(main);
        Device.idle(2000);
        Device.screenshot(main, "settings-02-albums");

        SettingsTest.section(main, R.id.smivSettings_VRSM);
        Device.screenshot(main, "settings-03-settings");
        main.findViewById(R.id.vPickColorText_FS).performClick();
        Device.idle();
        // The dialog is opened by the click and captured here before it is dismissed on the next
        // line.
        withDialog(main, "settings-04-pick-text-colour");
        ((DialogFragment) main.getSupportFragmentManager().getFragments().get(1)).dismiss();
        // The colours are ARGB with alpha 0xFF, so each one picked is fully opaque.
        SettingsTest.pick(main, R.id.vPickColorText_FS, 0xFFFFEB3B);
        SettingsTest.pick(main, R.id.vPickColorBg_FS, 0xFF1A237E);
        SettingsTest.pick(main, R.id.vPickColorNeon_FS, 0xFFFF4081);
        Device.screenshot(main, "settings-05-colours-picked");
        main.findViewById(R.id.ibApplyColorTheme_FS).performClick();
        // Applying the theme brings up a new MainActivity_. The steps below use `themed` because
        // views looked up on `main` would belong to the replaced screen.
        MainActivity_ themed = (MainActivity_) Device.nextActivity(main);
        Device.screenshot(themed, "settings-06-colours-applied");
        themed.findViewById(R.id.rlShowCovers_FS).performClick();
        Device.screenshot(themed, "settings-07-covers-off");

        SettingsTest.section(themed, R.id.smivBilling_VRSM);
        themed.findViewById(R.id.btnBuyPremium_FA).performClick();
        Device.screenshot(themed, "settings-08-premium-unpaid");

        SettingsTest.section(themed, R.id.smivSettings_VRSM);
        themed.findViewById(R.id.rlOpenQuestions).performClick();
        Activity questions = Device.nextActivity(themed);
        Device.screenshot(questions, "settings-09-questions");
        // Going back leaves the questions activity, so the log-out click below acts on `themed`.
        questions.onBackPressed();

        themed.findViewById(R.id.rlLogOut_FS).performClick();
        Device.screenshot(Device.nextActivity(themed), "settings-10-logged-out");
    }

    /** The screen with the dialog that is open on it, drawn over it in the middle. */
    static void withDialog(MainActivity_ activity, String name) throws Exception {
        // Idles first so that a dialog opened by the last click is attached before the fragments
        // are scanned.
        Device.idle();
        View dialog = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Each DialogFragment found overwrites `dialog`, so when several are open the last one
            // in fragment-manager order is drawn. If none is open, `dialog` stays null.
            if (f instanceof DialogFragment) dialog = ((DialogFragment) f).getDialog().getWindow().getDecorView();
        }
        Device.shot(activity, name, dialog);
    }
}
