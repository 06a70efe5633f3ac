package com.lorlavia.vkmusic;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;

import com.lorlavia.vkmusic.ui.SplashActivity_;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * The start (README): the app in its host, Robolectric, with the replacement server. It goes through
 * the screens as a new user would and writes a PNG of each under target/screens/.
 * Run with: mvn -B test -Dtest='Start*'
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = App_.class, qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class Start {

    @Before
    public void device() throws Exception {
        Device.prepare();
    }

    @Test
    public void start() throws Exception {
        SplashActivity_ splash = Device.launch();
        Device.screenshot(splash, "01-login");
        Activity main = Device.loginViaVK(splash);
        Device.waitUntil(() -> main.findViewById(R.id.rvList_FLI) != null);
        Device.idle(3000);
        Device.screenshot(main, "02-my-audios");
        ((DrawerLayout) main.findViewById(R.id.drawerLayout)).openDrawer(Gravity.RIGHT);
        Device.idle(1000);
        Device.screenshot(main, "03-side-menu");
    }
}
