// Stand-in for Google Mobile Ads' MobileAds (com.google.android.gms.ads), which no registry here
// serves. It shows no ad: initialize only accepts the app id.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    private MobileAds() {
    }

    public static void initialize(Context context, String applicationCode) {
    }
}
