/*
 * When run, calls d on the holder's outer instance, ends display tracking for the ad through the
 * SDK's tracker, then posts an ad-hidden event to the listener.
 */
package app.mediation.ads.callbacks;

import com.applovin.impl.mediation.ads.MaxFullscreenAdImpl;
import com.applovin.mediation.MaxAd;

import app.util.json.JsonUtils;
import mediation.adapter.wrapper.model.MediatedAd;

public class LoadedNotifier implements Runnable {
    public final MaxFullscreenAdImpl.f adHolder;
    public final MaxAd ad;

    public LoadedNotifier(MaxFullscreenAdImpl.f holder, MaxAd ad) {
        this.adHolder = holder;
        this.ad = ad;
    }

    @Override
    public void run() {
        MaxFullscreenAdImpl.d(adHolder.this$0);
        // The cast assumes the ad passed in is a MediatedAd; any other MaxAd throws
        // ClassCastException here.
        adHolder.this$0.sdk.adDisplayTracker.onAdDisplayEnded((MediatedAd) ad);
        JsonUtils.postAdHiddenEvent(adHolder.this$0.adListener, ad);
    }
}
