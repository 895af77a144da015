// Stand-in for the InMobi SDK: entry point.
package com.inmobi.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

public final class InMobiSdk {
    private static volatile boolean noFill;

    private InMobiSdk() {
    }

    public static void init(Context context, String accountId, JSONObject consent, final SdkInitializationListener listener) {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onInitializationComplete(null));
        }
    }

    /** Test switch: while set, every InMobi load answers "no fill". Only tests call this. */
    public static void setNoFillForTesting(boolean value) {
        noFill = value;
    }

    public static boolean isNoFillForTesting() {
        return noFill;
    }
}
