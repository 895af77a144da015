/*
 * Wraps a load listener so that an exception thrown by the delegate on success never reaches the
 * caller. Failures are handed, with the service, delegate and error code, to
 * NativeAdServiceImpl.a.
 */
package app.ads.nativead;

import com.applovin.impl.sdk.NativeAdServiceImpl;
import com.applovin.nativeAds.AppLovinNativeAd;
import com.applovin.nativeAds.AppLovinNativeAdLoadListener;

import java.util.List;
import java.util.Objects;

public class SafeNativeAdLoadListener implements AppLovinNativeAdLoadListener {
    public final NativeAdServiceImpl service;
    public final AppLovinNativeAdLoadListener delegate;

    public SafeNativeAdLoadListener(NativeAdServiceImpl nativeAdServiceImpl, AppLovinNativeAdLoadListener appLovinNativeAdLoadListener) {
        this.service = nativeAdServiceImpl;
        this.delegate = appLovinNativeAdLoadListener;
    }

    @Override // com.applovin.nativeAds.AppLovinNativeAdLoadListener
    public void onNativeAdsLoaded(List<AppLovinNativeAd> list) {
        NativeAdServiceImpl nativeAdServiceImpl = this.service;
        AppLovinNativeAdLoadListener appLovinNativeAdLoadListener = this.delegate;
        // A null service throws NullPointerException here, before the delegate is reached.
        Objects.requireNonNull(nativeAdServiceImpl);
        if (appLovinNativeAdLoadListener != null) {
            // Only Exception is caught, so an Error thrown by the delegate still propagates.
            try {
                appLovinNativeAdLoadListener.onNativeAdsLoaded(list);
            } catch (Exception unused) {
            }
        }
    }

    @Override // com.applovin.nativeAds.AppLovinNativeAdLoadListener
    public void onNativeAdsFailedToLoad(int i) {
        // Passes the delegate as is, even when it is null.
        NativeAdServiceImpl.a(this.service, this.delegate, i);
    }
}
