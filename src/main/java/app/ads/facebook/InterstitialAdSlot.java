/*
 * Holds a Facebook InterstitialAd for a full-screen slot, with a listener that sends the ad's
 * events back into this slot. isReady and show both read the current interstitialAd and treat a
 * null one as not available.
 */
package app.ads.facebook;

import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import org.jetbrains.annotations.NotNull;

import app.ads.base.FullScreenAd;

public final class InterstitialAdSlot extends FullScreenAd {
    @NotNull
    public final InterstitialAdListener interstitialListener = new InterstitialListener(this);
    public InterstitialAd interstitialAd;

    public InterstitialAdSlot(@NotNull String adPosition, int loadTime) {
        super(adPosition, loadTime);
    }

    @Override
    public boolean isReady() {
        InterstitialAd interstitialAd = this.interstitialAd;
        // Returns false until an ad is both assigned and reported as loaded by the SDK.
        return interstitialAd != null ? interstitialAd.isAdLoaded() : false;
    }

    @Override
    public void show() {
        InterstitialAd interstitialAd = this.interstitialAd;
        if (interstitialAd != null) {
            interstitialAd.show();
        }
    }
}
