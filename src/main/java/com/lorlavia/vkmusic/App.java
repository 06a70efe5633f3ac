/*
 * Sets up process-wide state once the preference bean is injected: a main-thread handler, the
 * storage directory, the audio player's context and the VK SDK.
 */
package com.lorlavia.vkmusic;

import android.app.Application;
import android.os.Handler;

import com.lorlavia.vkmusic.player.VKAudioPlayer;
import com.lorlavia.vkmusic.prefs.SThemeMount_;
import com.lorlavia.vkmusic.utils.Constants;
import com.lorlavia.vkmusic.utils.StorageUtils;
import com.vk.sdk.VKSdk;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.EApplication;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EApplication
public class App extends Application {

    /**
     * Volatile so that other threads see the handler assigned in initBaseComponents.
     */
    public static volatile Handler applicationHandler = null;

    @Pref
    protected SThemeMount_ themeMountPrefs;

    @AfterInject
    public void initBaseComponents() {
        App.applicationHandler = new Handler(getApplicationContext().getMainLooper());

        // Uses the saved mount path when one is stored, otherwise the default storage path.
        Constants.setDirectoryPath(themeMountPrefs.mountPath().getOr(StorageUtils.getDefaultStorage().path));
        VKAudioPlayer.getInstance().initContext(getApplicationContext());

        VKSdk.customInitialize(this, Constants.VK_APP_ID, Constants.VK_API_VERSION);
    }

}
