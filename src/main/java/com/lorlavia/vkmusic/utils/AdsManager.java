/*
 * Runs the app's ads for accounts not marked premium: an AdMob interstitial that is shown only
 * when a stored countdown reaches zero, and an AdColony rewarded video whose result goes back
 * through IVideoAdListener. The generated subclass creates the single instance, fills in the
 * preferences and context, and then calls init, so the interstitial exists and is loading before
 * any show call. initAdColony must run with an Activity before rewarded videos are used, because
 * it registers this object for availability and reward callbacks. destroyAdColony undoes that
 * registration, and the host screen forwards its resume and pause here.
 */
package com.lorlavia.vkmusic.utils;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.jirbo.adcolony.AdColony;
import com.jirbo.adcolony.AdColonyAdAvailabilityListener;
import com.jirbo.adcolony.AdColonyV4VCAd;
import com.jirbo.adcolony.AdColonyV4VCListener;
import com.jirbo.adcolony.AdColonyV4VCReward;
import com.lorlavia.vkmusic.prefs.SUserManager_;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EBean(scope = EBean.Scope.Singleton)
public class AdsManager implements AdColonyV4VCListener, AdColonyAdAvailabilityListener {

    private static final String AD_COLONY_APP_ID = "YOUR_ADCOLONY_APP_ID";
    private static final String AD_COLONY_ZONE_ID = "YOUR_ADCOLONY_ZONE_ID";
    private static final String AD_COLONY_CLIENT_OPTIONS = "version:%s,store:google";

    private static final String ADMOB_APP_ID = "YOUR_ADMOB_APP_ID";
    private static final String ADMOB_INTERSTITIAL_ID = "YOUR_ADMOB_INTERSTITIAL_ID";

    @Pref
    protected SUserManager_ userManagerPrefs;
    @RootContext
    protected Context rootContext;

    private InterstitialAd mInterstitialAd;
    private IVideoAdListener iVideoAdListener;


    @AfterInject
    protected void init() {

        // The premium flag is read once at this point, and for premium accounts no interstitial
        // object is created.
        if (!userManagerPrefs.isPremiumAccount().get()) {

            MobileAds.initialize(rootContext, ADMOB_APP_ID);
            mInterstitialAd = new InterstitialAd(rootContext);
            mInterstitialAd.setAdUnitId(ADMOB_INTERSTITIAL_ID);
            // Loading a new ad on close keeps one ready for the next time the countdown reaches
            // zero.
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    requestNewInterstitial();
                }
            });
            if (!mInterstitialAd.isLoaded()) {
                requestNewInterstitial();
            }
        }
    }

    public void initAdColony(Activity activity) {

        if (!userManagerPrefs.isPremiumAccount().get()) {

            // Register for Ad Availability Changes & V4VC Reward Events.
            AdColony.configure(activity, String.format(AD_COLONY_CLIENT_OPTIONS, "1.0.8"), AD_COLONY_APP_ID, AD_COLONY_ZONE_ID);
            AdColony.addAdAvailabilityListener(this);
            AdColony.addV4VCListener(this);
        }
    }

    public void destroyAdColony() {

        AdColony.removeAdAvailabilityListener(this);
        AdColony.removeV4VCListener(this);
        // The screen that asked for a video is not kept past its destroy.
        iVideoAdListener = null;
    }

    public void showInterstitial() {

        if (!userManagerPrefs.isPremiumAccount().get()) {

            // Counts down toward the next interstitial and never goes below zero: a stored 3
            // becomes 2 and nothing is shown, while a stored 1 or 0 becomes 0 and a show is
            // attempted.
            int count = Math.max(0, userManagerPrefs.interstitialChecker().get() - 1);
            userManagerPrefs.edit().interstitialChecker().put(count).apply();

            if (userManagerPrefs.interstitialChecker().get() == 0) {

                if (mInterstitialAd.isLoaded()) {

                    // Removing the key lets the counter fall back to its preference default, which
                    // restarts the countdown.
                    userManagerPrefs.interstitialChecker().remove();
                    mInterstitialAd.show();
                } else {

                    // The counter stays at 0, so the next call tries to show again once the load
                    // has finished.
                    requestNewInterstitial();
                }
            }
        }
    }

    private void requestNewInterstitial() {

        if (!userManagerPrefs.isPremiumAccount().get()) {

            AdRequest adRequest = new AdRequest.Builder()
                    .build();

            mInterstitialAd.loadAd(adRequest);
        }
    }

    public void loadRewardedVideo(IVideoAdListener iVideoAdListener) {

        if (!userManagerPrefs.isPremiumAccount().get()) {

            this.iVideoAdListener = iVideoAdListener;
            // The ad is shown if the last availability callback for our zone said it was
            // available, or if AdColony reports the zone status as "active".
            if (mIsAvailable || AdColony.statusForZone(AD_COLONY_ZONE_ID).equals("active")) {

                AdColonyV4VCAd ad = new AdColonyV4VCAd()
                        .withConfirmationDialog()
                        .withResultsDialog();

                ad.show();
            } else if (iVideoAdListener != null) {

                iVideoAdListener.notAvailable();
            }
        }
    }

    /**
     * Passes the video result to the listener saved by loadRewardedVideo. If destroyAdColony ran
     * in between, the listener is null and the result is dropped.
     */
    @Override
    public void onAdColonyV4VCReward(AdColonyV4VCReward reward) {

        if (iVideoAdListener != null) {

            if (reward.success()) {

                iVideoAdListener.rewarded();
            } else {

                iVideoAdListener.notCompleteWatching();
            }
        }
    }

    /**
     * Only availability callbacks for AD_COLONY_ZONE_ID update this flag, and callbacks for other
     * zones leave it unchanged.
     */
    private boolean mIsAvailable = false;

    @Override
    public void onAdColonyAdAvailabilityChange(boolean isAdAvailable, String zoneId) {

        if (AD_COLONY_ZONE_ID.equals(zoneId)) {
            this.mIsAvailable = isAdAvailable;
        }
    }

    public void onResume() {

        // Resumes AdColony with the activity it currently holds, not with one passed in by the
        // caller.
        AdColony.resume(AdColony.activity());
    }

    public void onPause() {

        AdColony.pause();
    }


    public interface IVideoAdListener {
        void rewarded();

        void notCompleteWatching();

        void notAvailable();
    }
}
