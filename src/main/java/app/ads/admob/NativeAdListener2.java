/*
 * Forwards native-ad AdListener events to the hooks of the owning AdmobNativeAd. Clicks and
 * impressions are counted through trackClick and trackImpression before their hooks run.
 */
package app.ads.admob;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

import org.jetbrains.annotations.Nullable;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class NativeAdListener2 extends AdListener {
    public final AdmobNativeAd owner;

    public NativeAdListener2(AdmobNativeAd owner) {
        this.owner = owner;
    }

    @Override
    public void onAdClicked() {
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
            // A null error or a null message becomes the text "null" through String.valueOf.
            callback.invoke(String.valueOf(p0 != null ? p0.getMessage() : null));
        }
    }

    @Override
    public void onAdImpression() {
        // Impressions come from onAdImpression here, whereas the interstitial listener counts them
        // when the ad opens.
        Function0<Unit> method = owner.trackImpression();
        if (method != null) {
            method.invoke();
        }
    }
}
