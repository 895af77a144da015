// Stand-in for the InMobi SDK: native ad with placeholder words and a blank image.
package com.inmobi.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.inmobi.ads.listeners.NativeAdEventListener;
import com.inmobi.sdk.InMobiSdk;

public class InMobiNative {
    /** A blank 1x1 image (transparent PNG) as a data URL. */
    static final String BLANK_IMAGE_URL = "data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==";

    private final Context context;
    private final long placementId;
    private final NativeAdEventListener listener;
    private boolean loaded;
    private boolean impressed;

    public InMobiNative(Context context, long placementId, NativeAdEventListener listener) {
        this.context = context;
        this.placementId = placementId;
        this.listener = listener;
    }

    public void load() {
        final boolean noFill = InMobiSdk.isNoFillForTesting();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (noFill) {
                listener.onAdLoadFailed(this, new InMobiAdRequestStatus(InMobiAdRequestStatus.StatusCode.NO_FILL, "No fill"));
                return;
            }
            loaded = true;
            listener.onAdLoadSucceeded(this, new AdMetaInfo(String.valueOf(placementId)));
        });
    }

    /**
     * Fixed placeholders here and in the next three getters, where the InMobi SDK returns the
     * served ad's assets.
     */
    public String getAdTitle() {
        return loaded ? "Sample ad" : null;
    }

    public String getAdDescription() {
        return loaded ? "This is a sample ad." : null;
    }

    public String getAdCtaText() {
        return loaded ? "Learn more" : null;
    }

    public String getAdIconUrl() {
        return loaded ? BLANK_IMAGE_URL : null;
    }

    /** The primary view: a blank image that reports the impression once attached and clicks. */
    public View getPrimaryViewOfWidth(Context context, View convertView, ViewGroup parent, int width) {
        if (!loaded) return null;
        ImageView view = new ImageView(context);
        view.setOnClickListener(v -> listener.onAdClicked(this));
        if (!impressed) {
            impressed = true;
            new Handler(Looper.getMainLooper()).post(() -> listener.onAdImpressed(this));
        }
        return view;
    }

    /**
     * Does nothing; the InMobi SDK reports the click and opens the landing page.
     */
    public void reportAdClickAndOpenLandingPage() {
    }

    public void destroy() {
        loaded = false;
    }
}
