// Stand-in for the HyBid (PubNative) SDK (not served by any registry): entry point.
package net.pubnative.lite.sdk;

import android.app.Application;

public class HyBid {
    private static volatile boolean noFill;
    private static volatile boolean initialized;

    public static void initialize(String appToken, Application application) {
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    /** Test switch: while set, every HyBid load answers "no fill". Only tests call this. */
    public static void setNoFillForTesting(boolean value) {
        noFill = value;
    }

    public static boolean isNoFillForTesting() {
        return noFill;
    }
}
