/*
 * Maps banner AdListener events onto the owning AdMobBannerAd. Clicks and impressions are counted
 * through BaseAd before their hooks run. Closing and loading call the matching hooks, and a load
 * failure passes a message.
 */
package app.ads.admob;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

import org.jetbrains.annotations.Nullable;

import app.ads.base.BaseAd;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class BannerAdListener extends AdListener {
    public final AdMobBannerAd owner;

    public BannerAdListener(AdMobBannerAd owner) {
        this.owner = owner;
    }

    @Override
    public void onAdClicked() {
        // trackClick sends the click event first and then returns the hook, so the click is
        // counted even when no onClicked hook is set.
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
            // A null error or a null message falls back to the fixed text, so the hook never gets
            // null.
            String errorMessage = p0 != null ? p0.getMessage() : "Banner failed to load";
            String message = errorMessage != null ? errorMessage : "Banner failed to load";
            callback.invoke(message);
        }
    }

    @Override
    public void onAdImpression() {
        // Counting is tied to the SDK's impression callback, not to the moment the view is
        // attached.
        Function0<Unit> method = owner.trackImpression();
        if (method != null) {
            method.invoke();
        }
    }

    @Override
    public void onAdLoaded() {
        Function1<? super BaseAd, Unit> callback = owner.onAdLoaded;
        if (callback != null) {
            // Passes null, not the banner, to the loaded hook.
            callback.invoke(null);
        }
    }

    @Override
    public void onAdOpened() {
        super.onAdOpened();
    }
}
