// Stand-in for the HyBid SDK: interstitial that loads a placeholder and "shows" it by calling the
// display callbacks in order.
package net.pubnative.lite.sdk.interstitial;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import net.pubnative.lite.sdk.HyBid;

public class HyBidInterstitialAd {
    public interface Listener {
        void onInterstitialLoaded();

        void onInterstitialLoadFailed(Throwable error);

        void onInterstitialImpression();

        void onInterstitialDismissed();

        void onInterstitialClick();
    }

    private final Context context;
    private final String zoneId;
    private final Listener listener;
    private boolean ready;

    public HyBidInterstitialAd(Context context, String zoneId, Listener listener) {
        this.context = context;
        this.zoneId = zoneId;
        this.listener = listener;
    }

    /**
     * Ignores context and zoneId and fetches nothing; the real SDK requests an ad for the zone.
     */
    public void load() {
        final boolean noFill = HyBid.isNoFillForTesting();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (noFill) {
                listener.onInterstitialLoadFailed(new Exception("No fill"));
                return;
            }
            ready = true;
            listener.onInterstitialLoaded();
        });
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Displays nothing: impression and dismissal fire back to back, and clicks never happen.
     */
    public void show() {
        if (!ready) return;
        ready = false;
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.onInterstitialImpression();
            listener.onInterstitialDismissed();
        });
    }

    public void destroy() {
        ready = false;
    }
}
