// Stand-in for Facebook Audience Network: native ad with placeholder words; registering views
// records the impression and makes the clickable views report clicks.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

import java.util.Collections;
import java.util.List;

public class NativeAd extends NativeAdBase {
    static final String HEADLINE = "Sample ad";
    static final String BODY = "This is a sample ad.";
    static final String CALL_TO_ACTION = "Learn more";

    private final Context context;
    private final String placementId;
    private NativeAdListener listener;
    private boolean loaded;
    private boolean impressionLogged;

    public NativeAd(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    public NativeAdLoadConfigBuilder buildLoadAdConfig() {
        return new NativeAdLoadConfigBuilder();
    }

    /**
     * No ad is fetched, unlike the SDK: the posted task reports loaded and media downloaded at
     * once, or no fill, as the test switch stood at call time.
     */
    public void loadAd(final NativeLoadAdConfig config) {
        this.listener = config.listener;
        final boolean noFill = AudienceNetworkAds.isNoFillForTesting();
        AudienceNetworkAds.post(() -> {
            if (noFill) {
                if (listener != null) listener.onError(this, AdError.NO_FILL);
                return;
            }
            loaded = true;
            if (listener != null) {
                listener.onAdLoaded(this);
                listener.onMediaDownloaded(this);
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    /**
     * These getters give fixed placeholder words, where the SDK gives the text of the ad it
     * served.
     */
    public String getAdHeadline() {
        return loaded ? HEADLINE : null;
    }

    public String getAdBodyText() {
        return loaded ? BODY : null;
    }

    public String getAdCallToAction() {
        return loaded ? CALL_TO_ACTION : null;
    }

    public void registerViewForInteraction(View view, MediaView mediaView, MediaView adIconView) {
        registerViewForInteraction(view, mediaView, adIconView, Collections.singletonList(view));
    }

    /**
     * The media and icon views are ignored, unlike the SDK, which fills them, and the impression
     * is posted once on the first registration rather than when the ad is seen.
     */
    public void registerViewForInteraction(View view, MediaView mediaView, MediaView adIconView, List<View> clickableViews) {
        for (View clickable : clickableViews) {
            clickable.setOnClickListener(v -> {
                if (listener != null) listener.onAdClicked(this);
            });
        }
        if (!impressionLogged) {
            impressionLogged = true;
            AudienceNetworkAds.post(() -> {
                if (listener != null) listener.onLoggingImpression(this);
            });
        }
    }

    @Override
    public void destroy() {
        loaded = false;
    }

    public static class NativeLoadAdConfig {
        final NativeAdListener listener;

        NativeLoadAdConfig(NativeAdListener listener) {
            this.listener = listener;
        }
    }

    public class NativeAdLoadConfigBuilder {
        private NativeAdListener listener;

        public NativeAdLoadConfigBuilder withAdListener(NativeAdListener listener) {
            this.listener = listener;
            return this;
        }

        public NativeLoadAdConfig build() {
            return new NativeLoadAdConfig(listener);
        }
    }
}
