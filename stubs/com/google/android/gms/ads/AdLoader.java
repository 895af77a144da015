// Stand-in for Google Mobile Ads (play-services-ads): native ad loader answering with a placeholder ad.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class AdLoader {
    private final Context context;
    private final String adUnitId;
    private final UnifiedNativeAd.OnUnifiedNativeAdLoadedListener nativeListener;
    private final AdListener adListener;

    AdLoader(Builder builder) {
        this.context = builder.context;
        this.adUnitId = builder.adUnitId;
        this.nativeListener = builder.nativeListener;
        this.adListener = builder.adListener;
    }

    /**
     * Unlike the SDK, which requests an ad over the network, this stub ignores the request and
     * answers on the main thread with a placeholder ad, or with a no-fill error if the test switch
     * was set when loadAd was called.
     */
    public void loadAd(AdRequest request) {
        final boolean noFill = MobileAds.isNoFillForTesting();
        StubSupport.post(() -> {
            if (noFill) {
                if (adListener != null) adListener.onAdFailedToLoad(StubSupport.noFillError());
                return;
            }
            UnifiedNativeAd ad = new UnifiedNativeAd(adListener);
            if (nativeListener != null) nativeListener.onUnifiedNativeAdLoaded(ad);
            if (adListener != null) adListener.onAdLoaded();
        });
    }

    public static class Builder {
        final Context context;
        final String adUnitId;
        UnifiedNativeAd.OnUnifiedNativeAdLoadedListener nativeListener;
        AdListener adListener;

        public Builder(Context context, String adUnitId) {
            this.context = context;
            this.adUnitId = adUnitId;
        }

        public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) {
            this.nativeListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            this.adListener = listener;
            return this;
        }

        /**
         * The options are dropped here, whereas the SDK applies them to the ads it loads.
         */
        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
