package com.lorlavia.vkmusic.rules;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.lorlavia.vkmusic.R;
import com.lorlavia.vkmusic.prefs.SAppConfigs_;

/**
 * Base of every screen. The device type and the saved orientation choice are read on creation,
 * and the subclass locks the orientation before the content is built.
 */
public abstract class OrientationFixActivity extends AppCompatActivity {

    protected boolean isTablet;

    /**
     * The saved SAppConfigs.isPortrait choice, which SettingsFragment changes before recreating
     * the screen.
     */
    public boolean isMobilePortrait;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        isTablet = getResources().getBoolean(R.bool.is_tablet);
        isMobilePortrait = new SAppConfigs_(this).isPortrait().get();
        fixOrientation();
        super.onCreate(savedInstanceState);
    }

    /**
     * Called on every creation, before the content is built.
     */
    protected abstract void fixOrientation();
}
