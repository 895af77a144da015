/*
 * Forwards legacy interstitial AdListener events to the hooks of the owning AdMobInterstitialAd.
 * The impression is counted when the ad opens, because this listener does not override
 * onAdImpression.
 */
package app.ads.admob;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

import org.jetbrains.annotations.Nullable;

import app.ads.base.BaseAd;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class InterstitialAdListener2 extends AdListener {
    public final AdMobInterstitialAd owner;

    public InterstitialAdListener2(AdMobInterstitialAd owner) {
        this.owner = owner;
    }

    @Override
    public void onAdClicked() {
        // trackClick records the click before returning the onClicked hook, which may be null.
        Function0<Unit> method = owner.trackClick();
        if (method != null) {
            method.invoke();
        }
    }

    @Override
    public void onAdClosed() {
        Function0<Unit> method = owner.onClosed;
        if (method != null) {
            method.invoke();
        }
    }

    @Override
    public void onAdFailedToLoad(@Nullable LoadAdError p0) {
        Function1<? super String, Unit> callback = owner.onFailedToLoad;
        if (callback != null) {
            // String.valueOf turns a missing error or message into the text "null" instead of
            // passing null, so the hook always gets a String.
            callback.invoke(String.valueOf(p0 != null ? p0.getMessage() : null));
        }
    }

    @Override
    public void onAdOpened() {
        // Opening the full-screen ad is what counts as its impression here.
        Function0<Unit> method = owner.trackImpression();
        if (method != null) {
            method.invoke();
        }
    }

    @Override
    public void onAdLoaded() {
        Function1<? super BaseAd, Unit> callback = owner.onAdLoaded;
        if (callback != null) {
            // The loaded hook gets null, not the ad.
            callback.invoke(null);
        }
    }
}
