package com.jirbo.adcolony;

// Stand-in for the AdColony SDK's reward listener (not served by any registry); the stand-in never
// calls it.
public interface AdColonyV4VCListener {

    void onAdColonyV4VCReward(AdColonyV4VCReward reward);
}
