// Stand-in for Facebook Audience Network: SDK entry point.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AudienceNetworkAds {
    private static volatile boolean noFill;
    private static volatile boolean silent;

    public static void initialize(Context context) {
    }

    /** Test switch: while set, every Audience Network load answers "no fill". Only tests call this. */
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

    static void post(Runnable task) {
        if (silent) return;
        new Handler(Looper.getMainLooper()).post(task);
    }
}
