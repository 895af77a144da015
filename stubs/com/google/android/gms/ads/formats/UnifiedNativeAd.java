// Stand-in for Google Mobile Ads (play-services-ads): a loaded native ad with placeholder words and a
// blank image.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;
import android.os.Bundle;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.MediaContent;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.StubSupport;

public class UnifiedNativeAd extends NativeAd {
    private final AdListener adListener;
    private final Bundle extras = new Bundle();
    private final MediaContent mediaContent = new MediaContent(StubSupport.blankImage());
    private OnPaidEventListener onPaidEventListener;
    private boolean impressionRecorded;

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }

    public UnifiedNativeAd(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * The headline, body, call to action and icon are fixed placeholders here, not served content,
     * and the paid-event listener is never called.
     */
    public String getHeadline() {
        return StubSupport.HEADLINE;
    }

    public String getBody() {
        return StubSupport.BODY;
    }

    public String getCallToAction() {
        return StubSupport.CALL_TO_ACTION;
    }

    public NativeAd.Image getIcon() {
        return new NativeAd.Image() {
            @Override
            public Drawable getDrawable() {
                return StubSupport.blankImage();
            }
        };
    }

    public MediaContent getMediaContent() {
        return mediaContent;
    }

    public Bundle getExtras() {
        return extras;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        this.onPaidEventListener = listener;
    }

    /** Called by UnifiedNativeAdView once the ad is bound to a view. */
    void recordImpression() {
        if (impressionRecorded) return;
        impressionRecorded = true;
        if (adListener != null) adListener.onAdImpression();
    }

    void recordClick() {
        if (adListener != null) {
            adListener.onAdClicked();
            adListener.onAdOpened();
        }
    }

    /**
     * Does nothing in this stub, unlike the SDK, where destroy releases the ad.
     */
    public void destroy() {
    }
}
