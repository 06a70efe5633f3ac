package com.jirbo.adcolony;

import android.app.Activity;

// Stand-in for the AdColony SDK (not served by any registry): no video is ever available, so no
// listener is ever called and every zone reports "off".
public class AdColony {

    private static Activity activity;

    public static void configure(Activity activity, String clientOptions, String appId, String... zoneIds) {
        AdColony.activity = activity;
    }

    public static void addAdAvailabilityListener(AdColonyAdAvailabilityListener listener) {
    }

    public static void removeAdAvailabilityListener(AdColonyAdAvailabilityListener listener) {
    }

    public static void addV4VCListener(AdColonyV4VCListener listener) {
    }

    public static void removeV4VCListener(AdColonyV4VCListener listener) {
    }

    public static String statusForZone(String zoneId) {
        return "off";
    }

    public static Activity activity() {
        return activity;
    }

    public static void resume(Activity activity) {
    }

    public static void pause() {
    }
}
