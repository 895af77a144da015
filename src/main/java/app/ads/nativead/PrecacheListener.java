/*
 * Turns precache callbacks into delivery or failure on the owning NativeAdDelivery. An image
 * failure reports failure with the wrapped source and the error code. An ad without a video URL is
 * delivered once its images are done. An ad with a video is delivered after video precaching,
 * whether that succeeds or fails. Each delivery casts the ad to AdStatsCallback, so the ad object
 * must implement it.
 */
package app.ads.nativead;

import com.applovin.nativeAds.AppLovinNativeAd;
import com.applovin.nativeAds.AppLovinNativeAdPrecacheListener;

import app.ads.display.AdStatsCallback;
import app.ads.display.AdUtils;
import app.ads.nativead.util.StringUtils;

public class PrecacheListener implements AppLovinNativeAdPrecacheListener {
    public final NativeAdDelivery owner;

    public PrecacheListener(NativeAdDelivery nativeAdDelivery) {
        this.owner = nativeAdDelivery;
    }

    @Override
    public void onNativeAdImagePrecachingFailed(AppLovinNativeAd appLovinNativeAd, int i) {
        // Assigning owner to a NativeAdTask compiles, so NativeAdDelivery is a NativeAdTask.
        NativeAdTask nativeAdTask = this.owner;
        nativeAdTask.notifyFailure(AdUtils.wrap(nativeAdTask.source), i);
    }

    @Override
    public void onNativeAdImagesPrecached(AppLovinNativeAd appLovinNativeAd) {
        // ads with a video are delivered once the video is precached
        if (!StringUtils.isValidString(appLovinNativeAd.getVideoUrl())) {
            this.owner.deliverAd((AdStatsCallback) appLovinNativeAd);
        }
    }

    @Override
    public void onNativeAdVideoPrecachingFailed(AppLovinNativeAd appLovinNativeAd, int i) {
        this.owner.logger.isEnabled();
        // A video failure still delivers the ad, just without a precached video.
        this.owner.deliverAd((AdStatsCallback) appLovinNativeAd);
    }

    @Override
    public void onNativeAdVideoPreceached(AppLovinNativeAd appLovinNativeAd) {
        this.owner.deliverAd((AdStatsCallback) appLovinNativeAd);
    }
}
