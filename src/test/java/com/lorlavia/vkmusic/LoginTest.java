/*
 * Drives the app's first screen under Robolectric through each way in and checks where it lands: a
 * VK login reaching the main screen with the owner's name, a failed profile request that hands the
 * login buttons back, and the without-VK button opening the phone's audio list. Every test
 * launches the splash screen anew with Device.launch and follows what it starts with
 * Device.nextActivity. Toast texts are read from ShadowToast after Device.idle has let queued work
 * run.
 */
package com.lorlavia.vkmusic;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.lorlavia.vkmusic.ui.PhoneAudiosFragment;
import com.lorlavia.vkmusic.ui.SplashActivity_;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The start: login through VK, the app without VK, and the side menu. */
@RunWith(RobolectricTestRunner.class)
@Config(application = App_.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class LoginTest {

    @Before
    public void device() throws Exception {
        // Runs before each test method, ahead of any launch, so every test starts the app on what
        // Device.prepare sets up.
        Device.prepare();
    }

    @Test
    public void loginGivesMainScreenWithOwnerNameAndIsKept() throws Exception {
        // The login helper returns whatever activity the splash ends on, so the type check below
        // is what proves the login reached the main screen.
        Activity main = Device.loginViaVK(Device.launch());
        assertTrue(main instanceof MainActivity_);
        TextView name = (TextView) main.findViewById(R.id.tvFullName_VRSM);
        assertEquals("Ivan Petrov", name.getText().toString());

        // The saved token skips the login screen on the next start.
        SplashActivity_ again = Device.launch();
        // The second launch is a new splash activity; the check passes only if it forwards
        // straight to the main screen without any sign-in step.
        assertTrue(Device.nextActivity(again) instanceof MainActivity_);
    }

    @Test
    public void aFailedProfileRequestGivesTheLoginButtonsBackAndASecondTryLogsIn() throws Exception {
        SplashActivity_ splash = Device.launch();
        // The network goes off before signing in so the profile request fails; the toast and the
        // two visibility checks that follow are what the splash shows on that failure.
        Device.network(false);
        Device.signInViaVK(splash);
        // A second of idle time lets the failed request's callbacks reach the UI before the toast
        // is read.
        Device.idle(1000);
        assertEquals(splash.getString(R.string.login_vk_request_error_msg), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.llContainerLogin_AS).getVisibility());
        assertEquals(View.GONE, splash.findViewById(R.id.tvLoginInfo_AS).getVisibility());

        // Signing in again on the same splash activity, now with the network on, shows that the
        // failed attempt left that activity usable.
        Device.network(true);
        assertTrue(Device.loginViaVK(splash) instanceof MainActivity_);
    }

    @Test
    public void withoutVKOpensPhoneAudios() {
        SplashActivity_ splash = Device.launch();
        splash.findViewById(R.id.btnLoginWithoutVK_AS).performClick();
        MainActivity_ main = (MainActivity_) Device.nextActivity(splash);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.contentFragments) instanceof PhoneAudiosFragment);
    }

    @Test
    public void vkSectionWithoutLoginIsRefused() {
        SplashActivity_ splash = Device.launch();
        splash.findViewById(R.id.btnLoginWithoutVK_AS).performClick();
        MainActivity_ main = (MainActivity_) Device.nextActivity(splash);
        // My audios needs a VK session, so without one the side menu entry must answer with the
        // no-access toast instead of a list.
        main.findViewById(R.id.smivMyAudios_VRSM).performClick();
        Device.idle(1000);
        assertEquals(main.getString(R.string.app_error_no_access), ShadowToast.getTextOfLatestToast());
    }
}
