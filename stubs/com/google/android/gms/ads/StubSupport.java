// Stand-in for Google Mobile Ads (play-services-ads, not served by any registry): shared helpers of the stand-in.
package com.google.android.gms.ads;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

/** Answers of the stand-in: posted to the main thread, placeholder content, optional "no fill". */
public final class StubSupport {
    private StubSupport() {
    }

    public static final String HEADLINE = "Sample ad";
    public static final String BODY = "This is a sample ad.";
    public static final String CALL_TO_ACTION = "Learn more";
    public static final int ERROR_CODE_NO_FILL = 3;

    public static void post(Runnable task) {
        if (MobileAds.silent) return;
        new Handler(Looper.getMainLooper()).post(task);
    }

    public static Drawable blankImage() {
        return new ColorDrawable(Color.TRANSPARENT);
    }

    public static LoadAdError noFillError() {
        return new LoadAdError(ERROR_CODE_NO_FILL, "No fill.", "com.google.android.gms.ads");
    }
}
