/*
 * A pass-through native ad load listener that forwards both the success and the failure callback
 * unchanged to a delegate. When the delegate is null, both events are dropped without error.
 */
package app.ads.nativead;

import com.applovin.impl.sdk.NativeAdServiceImpl;
import com.applovin.nativeAds.AppLovinNativeAd;
import com.applovin.nativeAds.AppLovinNativeAdLoadListener;

import java.util.List;

public class ForwardingAdLoadListener implements AppLovinNativeAdLoadListener {
    /**
     * May be null; each callback checks before forwarding.
     */
    public final AppLovinNativeAdLoadListener delegate;

    @Override // com.applovin.nativeAds.AppLovinNativeAdLoadListener
    public void onNativeAdsFailedToLoad(int i) {
        AppLovinNativeAdLoadListener appLovinNativeAdLoadListener = this.delegate;
        if (appLovinNativeAdLoadListener != null) {
            // The error code passes through unchanged.
            appLovinNativeAdLoadListener.onNativeAdsFailedToLoad(i);
        }
    }

    @Override // com.applovin.nativeAds.AppLovinNativeAdLoadListener
    public void onNativeAdsLoaded(List<AppLovinNativeAd> list) {
        AppLovinNativeAdLoadListener appLovinNativeAdLoadListener = this.delegate;
        if (appLovinNativeAdLoadListener != null) {
            appLovinNativeAdLoadListener.onNativeAdsLoaded(list);
        }
    }

    /**
     * Only the delegate is kept from the constructor arguments.
     */
    public ForwardingAdLoadListener(NativeAdServiceImpl nativeAdServiceImpl, AppLovinNativeAdLoadListener appLovinNativeAdLoadListener) {
        this.delegate = appLovinNativeAdLoadListener;
    }
}
