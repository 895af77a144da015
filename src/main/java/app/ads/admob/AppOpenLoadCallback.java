/*
 * Receives app-open load results for one AppOpenAdSlot. On success it stores the ad on the slot
 * and fires onAdLoaded; on failure it passes a message to onFailedToLoad.
 */
package app.ads.admob;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import org.jetbrains.annotations.Nullable;

import app.ads.base.BaseAd;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class AppOpenLoadCallback extends AppOpenAd.AppOpenAdLoadCallback {
    public final AppOpenAdSlot owner;

    public AppOpenLoadCallback(AppOpenAdSlot owner) {
        this.owner = owner;
    }

    @Override
    public void onAppOpenAdFailedToLoad(@Nullable LoadAdError p0) {
        super.onAppOpenAdFailedToLoad(p0);
        Function1<? super String, Unit> callback = owner.onFailedToLoad;
        if (callback != null) {
            // A null error and a null message both become an empty string, so the hook always
            // receives a non-null String.
            String errorMessage = p0 != null ? p0.getMessage() : "";
            String message = errorMessage != null ? errorMessage : "";
            callback.invoke(message);
        }
    }

    @Override
    public void onAppOpenAdLoaded(@Nullable AppOpenAd p0) {
        super.onAppOpenAdLoaded(p0);
        // Stored before the hook runs, so the slot's isReady is already true inside onAdLoaded.
        owner.appOpenAd = p0;
        Function1<? super BaseAd, Unit> callback = owner.onAdLoaded;
        if (callback != null) {
            // The hook receives null rather than the slot itself.
            callback.invoke(null);
        }
    }
}
