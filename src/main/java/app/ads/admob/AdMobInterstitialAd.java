/*
 * Adapts a legacy InterstitialAd to FullScreenAd. The caller supplies the SDK object, readiness
 * mirrors its loaded flag, and SDK events reach the BaseAd hooks through InterstitialAdListener2.
 */
package app.ads.admob;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

import org.jetbrains.annotations.NotNull;

import app.ads.base.FullScreenAd;

public final class AdMobInterstitialAd extends FullScreenAd {
    public InterstitialAd interstitialAd;
    @NotNull
    public final AdListener adListener = new InterstitialAdListener2(this);

    public AdMobInterstitialAd(@NotNull String adPosition, int weight) {
        super(adPosition, weight);
    }

    @Override
    public void show() {
        InterstitialAd ad = this.interstitialAd;
        if (ad != null) {
            ad.show();
        }
    }

    @Override
    public boolean isReady() {
        InterstitialAd ad = this.interstitialAd;
        // A null ad counts as not ready, the same as an ad still loading.
        return ad != null ? ad.isLoaded() : false;
    }
}
