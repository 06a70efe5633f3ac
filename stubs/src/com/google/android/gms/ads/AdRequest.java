package com.google.android.gms.ads;

// Stand-in for Google Mobile Ads' AdRequest (not served by any registry): an empty request.
public final class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
