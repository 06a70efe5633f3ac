package com.jirbo.adcolony;

// Stand-in for the AdColony SDK's rewarded video ad (not served by any registry): no video is
// available, so show shows nothing and no reward follows.
public class AdColonyV4VCAd {

    public AdColonyV4VCAd withConfirmationDialog() {
        return this;
    }

    public AdColonyV4VCAd withResultsDialog() {
        return this;
    }

    public void show() {
    }
}
