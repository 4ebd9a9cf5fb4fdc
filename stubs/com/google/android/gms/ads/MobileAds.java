// Stand-in for the ad SDK's initialiser: initialize(context, appId) only records the app id.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static String appId;

    public static void initialize(Context context, String appId) {
        MobileAds.appId = appId;
    }
}
