// Stand-in for Google Mobile Ads (not served; an ad service): there is no ad server to start.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context, String applicationCode) {
    }
}
