/*
 * Full-screen slot backed by an InMobiInterstitial that its listener assigns after a successful
 * load. Until then, isReady returns false and show does nothing. After that, both defer to the
 * InMobi object.
 */
package app.ads.inmobi;

import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.ads.listeners.InterstitialAdEventListener;

import org.jetbrains.annotations.NotNull;

import app.ads.base.FullScreenAd;

public final class InMobiInterstitialSlot extends FullScreenAd {
    @NotNull
    public final InterstitialAdEventListener listener = new InMobiInterstitialListener(this);

    public InMobiInterstitial interstitial;

    public InMobiInterstitialSlot(@NotNull String adPosition, int loadTime) {
        super(adPosition, loadTime);
    }

    @Override
    public boolean isReady() {
        InMobiInterstitial interstitial = this.interstitial;
        // Once an interstitial is set, the SDK's own readiness check decides the result.
        return interstitial != null ? interstitial.isReady() : false;
    }

    @Override
    public void show() {
        InMobiInterstitial interstitial = this.interstitial;
        if (interstitial != null) {
            interstitial.show();
        }
    }
}
