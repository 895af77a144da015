// Stand-in for the HyBid SDK: native ad with placeholder words and a blank image; tracking a view
// records the impression and makes it report clicks.
package net.pubnative.lite.sdk.models;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

public class NativeAd {
    /** A blank 1x1 image (transparent PNG) as a data URL. */
    static final String BLANK_IMAGE_URL = "data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==";

    public interface Listener {
        void onAdImpression(NativeAd ad, View view);

        void onAdClick(NativeAd ad, View view);
    }

    private View trackedView;
    private boolean impressed;

    public NativeAd() {
    }

    public String getTitle() {
        return "Sample ad";
    }

    public String getDescription() {
        return "This is a sample ad.";
    }

    public String getCallToActionText() {
        return "Learn more";
    }

    public String getIconUrl() {
        return BLANK_IMAGE_URL;
    }

    public String getBannerUrl() {
        return BLANK_IMAGE_URL;
    }

    /** The "ad choices" badge: a plain label. */
    public View getContentInfo(Context context) {
        TextView view = new TextView(context);
        view.setText("Ad");
        return view;
    }

    public void startTracking(final View view, final Listener listener) {
        trackedView = view;
        view.setOnClickListener(v -> listener.onAdClick(this, v));
        if (!impressed) {
            impressed = true;
            new Handler(Looper.getMainLooper()).post(() -> listener.onAdImpression(this, view));
        }
    }

    public void stopTracking() {
        if (trackedView != null) {
            trackedView.setOnClickListener(null);
            trackedView = null;
        }
    }
}
