package com.lorlavia.vkmusic;

import com.lorlavia.vkmusic.prefs.SThemeMount_;

/**
 * The application class named in the manifest. It injects the preferences of App and runs its
 * after-inject method before App's own onCreate.
 */
public final class App_
    extends App
{

    private static App INSTANCE_;

    /**
     * The running application, set at the start of onCreate; null before that.
     */
    public static App getInstance() {
        return INSTANCE_;
    }

    @Override
    public void onCreate() {
        INSTANCE_ = this;
        init_();
        super.onCreate();
    }

    private void init_() {
        themeMountPrefs = new SThemeMount_(this);
        // Runs after the preferences are set, since it reads the stored mount path.
        initBaseComponents();
    }

}
