package com.google.android.gms.ads;

// Stand-in for Google Mobile Ads' AdListener (not served by any registry): since no ad ever loads,
// no callback is ever made.
public abstract class AdListener {

    public void onAdClosed() {
    }
}
