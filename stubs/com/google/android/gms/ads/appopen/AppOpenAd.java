// Stand-in for Google Mobile Ads (play-services-ads, app-open API of SDK 19): loads a placeholder and
// "shows" it by calling the display callbacks in order.
package com.google.android.gms.ads.appopen;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.StubSupport;

public class AppOpenAd {
    public static final int APP_OPEN_AD_ORIENTATION_PORTRAIT = 1;
    public static final int APP_OPEN_AD_ORIENTATION_LANDSCAPE = 2;

    private boolean shown;

    AppOpenAd() {
    }

    public static void load(Context context, String adUnitId, AdRequest request, int orientation, final AppOpenAdLoadCallback callback) {
        final boolean noFill = MobileAds.isNoFillForTesting();
        StubSupport.post(() -> {
            if (callback == null) return;
            if (noFill) {
                callback.onAppOpenAdFailedToLoad(StubSupport.noFillError());
            } else {
                callback.onAppOpenAdLoaded(new AppOpenAd());
            }
        });
    }

    /**
     * This stub ignores the activity and shows nothing: showed, impression and dismissed fire in
     * one post, and a second call does nothing.
     */
    public void show(Activity activity, final FullScreenContentCallback callback) {
        if (shown) return;
        shown = true;
        StubSupport.post(() -> {
            if (callback == null) return;
            callback.onAdShowedFullScreenContent();
            callback.onAdImpression();
            callback.onAdDismissedFullScreenContent();
        });
    }

    public abstract static class AppOpenAdLoadCallback {
        public void onAppOpenAdLoaded(AppOpenAd ad) {
        }

        public void onAppOpenAdFailedToLoad(LoadAdError error) {
        }
    }
}
