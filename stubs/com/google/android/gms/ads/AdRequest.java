// Stand-in for the ad network's request: there is no ad network here. Only the members the app calls.
package com.google.android.gms.ads;

public class AdRequest {
    /** The request was made, but no ad was there to fill it. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {}

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
