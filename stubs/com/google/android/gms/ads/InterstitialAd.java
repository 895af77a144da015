// Stand-in for Google Mobile Ads (play-services-ads, interstitial API of SDK 19): loads a placeholder
// and "shows" it by calling the display callbacks in order.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {
    private final Context context;
    private String adUnitId;
    private AdListener adListener;
    private OnPaidEventListener onPaidEventListener;
    private boolean loaded;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public AdListener getAdListener() {
        return adListener;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        this.onPaidEventListener = listener;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void loadAd(AdRequest request) {
        final boolean noFill = MobileAds.isNoFillForTesting();
        StubSupport.post(() -> {
            AdListener listener = adListener;
            if (noFill) {
                if (listener != null) listener.onAdFailedToLoad(StubSupport.noFillError());
                return;
            }
            loaded = true;
            if (listener != null) listener.onAdLoaded();
        });
    }

    /**
     * Shows nothing here: opened, impression and closed are posted at once, where the SDK opens a
     * full-screen ad and waits for the user to close it.
     */
    public void show() {
        if (!loaded) return;
        loaded = false;
        StubSupport.post(() -> {
            AdListener listener = adListener;
            if (listener == null) return;
            listener.onAdOpened();
            listener.onAdImpression();
            listener.onAdClosed();
        });
    }
}
