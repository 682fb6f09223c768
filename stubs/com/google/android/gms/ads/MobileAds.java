// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), not rebuilt here: there is
// no ad server, so every load ends in the SDK's "no fill" failure callback.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class MobileAds {

    private MobileAds() {
    }

    public static void initialize(Context context, String applicationCode) {
        Log.i("MobileAds", "initialize: " + applicationCode);
    }
}
