// Stand-in for Google Mobile Ads (play-services-ads): container of a native ad; registered asset views
// report clicks, and binding the ad records the impression.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class UnifiedNativeAdView extends FrameLayout {
    private UnifiedNativeAd nativeAd;
    private View callToActionView;
    private View bodyView;
    private View iconView;
    private View headlineView;
    private MediaView mediaView;

    public UnifiedNativeAdView(Context context) {
        super(context);
    }

    public UnifiedNativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UnifiedNativeAd getNativeAd() {
        return nativeAd;
    }

    /**
     * The impression is posted as soon as an ad is bound, whether or not the view is on screen,
     * unlike the SDK, which waits until the ad is actually shown.
     */
    public void setNativeAd(UnifiedNativeAd ad) {
        this.nativeAd = ad;
        for (View view : new View[]{callToActionView, bodyView, iconView, headlineView, mediaView}) {
            attachClick(view);
        }
        if (ad != null) {
            post(ad::recordImpression);
        }
    }

    private void attachClick(View view) {
        if (view == null) return;
        view.setOnClickListener(v -> {
            if (nativeAd != null) nativeAd.recordClick();
        });
    }

    public View getCallToActionView() {
        return callToActionView;
    }

    public void setCallToActionView(View view) {
        this.callToActionView = view;
        attachClick(view);
    }

    public View getBodyView() {
        return bodyView;
    }

    public void setBodyView(View view) {
        this.bodyView = view;
        attachClick(view);
    }

    public View getIconView() {
        return iconView;
    }

    public void setIconView(View view) {
        this.iconView = view;
        attachClick(view);
    }

    public View getHeadlineView() {
        return headlineView;
    }

    public void setHeadlineView(View view) {
        this.headlineView = view;
        attachClick(view);
    }

    public MediaView getMediaView() {
        return mediaView;
    }

    public void setMediaView(MediaView view) {
        this.mediaView = view;
        attachClick(view);
    }

    public void destroy() {
        nativeAd = null;
    }
}
