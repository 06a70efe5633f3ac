package com.jirbo.adcolony;

// Stand-in for the AdColony SDK's availability listener (not served by any registry); the stand-in
// never calls it.
public interface AdColonyAdAvailabilityListener {

    void onAdColonyAdAvailabilityChange(boolean isAdAvailable, String zoneId);
}
