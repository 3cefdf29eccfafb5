// Stand-in for the ad network's start-up call: there is no ad network here, so it does nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context, String applicationCode) {}
}
