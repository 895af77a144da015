// Stand-in for Google Mobile Ads (play-services-ads): SDK entry point.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    private static volatile boolean noFill;
    static volatile boolean silent;
    private static RequestConfiguration requestConfiguration = new RequestConfiguration.Builder().build();

    public static void initialize(Context context) {
    }

    public static void setRequestConfiguration(RequestConfiguration configuration) {
        requestConfiguration = configuration;
    }

    public static RequestConfiguration getRequestConfiguration() {
        return requestConfiguration;
    }

    /** Test switch: while set, every AdMob load answers "no fill". Only tests call this. */
    public static void setNoFillForTesting(boolean value) {
        noFill = value;
    }

    public static boolean isNoFillForTesting() {
        return noFill;
    }

    /** Test switch: while set, the stand-in answers nothing, as a source that never responds. Only tests call this. */
    public static void setSilentForTesting(boolean value) {
        silent = value;
    }
}
