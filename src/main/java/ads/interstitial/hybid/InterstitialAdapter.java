/*
 * Wraps a HyBidInterstitialAd behind the FullScreenAd interface. Readiness checks and showing are
 * delegated to the wrapped ad, and the listener built in the constructor routes SDK events back
 * into this adapter's callbacks.
 */
package ads.interstitial.hybid;

import net.pubnative.lite.sdk.interstitial.HyBidInterstitialAd;

import org.jetbrains.annotations.NotNull;

import app.ads.base.FullScreenAd;

public final class InterstitialAdapter extends FullScreenAd {
    /**
     * Until this is assigned, isReady returns false and show does nothing.
     */
    public HyBidInterstitialAd interstitialAd;
    @NotNull
    public final HyBidInterstitialAd.Listener listener;

    @Override
    public boolean isReady() {
        HyBidInterstitialAd ad = this.interstitialAd;
        if (ad != null) {
            return ad.isReady();
        }
        return false;
    }

    @Override
    public void show() {
        HyBidInterstitialAd ad = this.interstitialAd;
        if (ad != null) {
            ad.show();
        }
    }

    public InterstitialAdapter(@NotNull String adPosition, int weight) {
        super(adPosition, weight);
        this.listener = new InterstitialAdListener2(this);
    }
}
