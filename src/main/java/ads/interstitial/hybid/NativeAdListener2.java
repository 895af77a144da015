/*
 * Forwards click and impression events from a tracked HyBid native ad to the NativeAdAdapter that
 * started tracking. It invokes the callback returned by trackClick or trackImpression when that
 * callback is not null, and it ignores the ad and view arguments.
 */
package ads.interstitial.hybid;

import android.view.View;

import net.pubnative.lite.sdk.models.NativeAd;

import org.jetbrains.annotations.Nullable;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class NativeAdListener2 implements NativeAd.Listener {
    public final NativeAdAdapter adapter;

    public NativeAdListener2(NativeAdAdapter nativeAdAdapter) {
        this.adapter = nativeAdAdapter;
    }

    @Override
    public void onAdClick(@Nullable NativeAd ad, @Nullable View view) {
        Function0<Unit> callback = this.adapter.trackClick();
        if (callback != null) {
            callback.invoke();
        }
    }

    @Override
    public void onAdImpression(@Nullable NativeAd ad, @Nullable View view) {
        Function0<Unit> callback = this.adapter.trackImpression();
        if (callback != null) {
            callback.invoke();
        }
    }
}
