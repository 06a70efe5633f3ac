/*
 * Every screen built on this activity shows a full-screen ad on creation through the injected
 * AdsManager and locks its orientation. Subclasses name the container that updateFragment swaps
 * fragments into. Activity results go to currentFragment first, when it is set, and then to the
 * default handling.
 */
package com.lorlavia.vkmusic.rules;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.util.Log;

import com.lorlavia.vkmusic.utils.AdsManager;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;

/**
 * All screens must extend of this activity because this activity
 * shows fullscreen ads on creation
 */
@EActivity
public abstract class BaseActivity extends OrientationFixActivity {

    @Bean
    protected AdsManager adsManager;

    protected BaseFragment currentFragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adsManager.showInterstitial();
        Log.d("tag","CREATE BASE SCREEN");
    }

    @Override
    protected void fixOrientation() {
        // Only a non-tablet device with isMobilePortrait set gets portrait. Tablets, and phones
        // without that flag, are locked to landscape. Both fields come from
        // OrientationFixActivity.
        setRequestedOrientation(!isTablet && isMobilePortrait ?
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT :
                ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    protected void updateFragment(BaseFragment baseFragment) {
        // A null fragment is ignored. Otherwise the fragment replaces whatever currently sits in
        // the container named by getResLayoutForFragments.
        if (baseFragment != null)
            getSupportFragmentManager().beginTransaction().replace(getResLayoutForFragments(), baseFragment).commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (currentFragment != null) {
            currentFragment.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @IdRes
    public abstract int getResLayoutForFragments();
}
