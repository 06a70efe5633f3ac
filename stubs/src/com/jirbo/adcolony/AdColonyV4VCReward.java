package com.jirbo.adcolony;

// Stand-in for the AdColony SDK's reward (not served by any registry): never made, and unsuccessful.
public class AdColonyV4VCReward {

    public boolean success() {
        return false;
    }
}
