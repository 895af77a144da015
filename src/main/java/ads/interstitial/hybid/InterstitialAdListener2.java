/*
 * Forwards HyBid interstitial events to the callbacks held by an InterstitialAdapter. Clicks and
 * impressions go through the callbacks returned by the adapter's trackClick and trackImpression.
 * Dismissal and load results go through its onClosed, onFailedToLoad and onAdLoaded fields. Each
 * handler reads its callback when the event arrives and does nothing if that callback is null.
 */
package ads.interstitial.hybid;

import net.pubnative.lite.sdk.interstitial.HyBidInterstitialAd;

import org.jetbrains.annotations.Nullable;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class InterstitialAdListener2 implements HyBidInterstitialAd.Listener {
    public final InterstitialAdapter adapter;

    public InterstitialAdListener2(InterstitialAdapter interstitialAdapter) {
        this.adapter = interstitialAdapter;
    }

    @Override
    public void onInterstitialClick() {
        Function0<Unit> callback = this.adapter.trackClick();
        if (callback != null) {
            callback.invoke();
        }
    }

    @Override
    public void onInterstitialDismissed() {
        Function0<Unit> callback = this.adapter.onClosed;
        if (callback != null) {
            callback.invoke();
        }
    }

    @Override
    public void onInterstitialImpression() {
        Function0<Unit> callback = this.adapter.trackImpression();
        if (callback != null) {
            callback.invoke();
        }
    }

    @Override
    public void onInterstitialLoadFailed(@Nullable Throwable error) {
        Function1 callback = this.adapter.onFailedToLoad;
        if (callback != null) {
            // A null message becomes the text "null" through String.valueOf.
            callback.invoke(String.valueOf(error.getMessage()));
        }
    }

    @Override
    public void onInterstitialLoaded() {
        Function1 callback = this.adapter.onAdLoaded;
        if (callback != null) {
            // A successful load passes null as the argument, so no ad object is handed on.
            callback.invoke(null);
        }
    }
}
