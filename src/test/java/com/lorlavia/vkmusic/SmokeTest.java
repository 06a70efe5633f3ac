package com.lorlavia.vkmusic;

import com.lorlavia.vkmusic.ui.SplashActivity_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
@Config(application = App_.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SmokeTest {
    @org.junit.Before
    public void device() {
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
    }
    @Test
    public void splashStarts() {
        SplashActivity_ a = Robolectric.buildActivity(SplashActivity_.class).setup().get();
        assertNotNull(a.findViewById(R.id.btnLoginViaVK_AS));
    }
}
