/*
 * Runs the stored callback when an ad closes or fails to load, or when a loaded ad is not a ready
 * full-screen ad; a ready full-screen ad is shown instead.
 */
package app.home.callbacks;

import app.ads.base.BaseAd;
import app.ads.base.FullScreenAd;
import ads.listener.AdListener2;

import kotlin.jvm.functions.Function0;

import org.jetbrains.annotations.NotNull;

public final class AdCloseListener extends AdListener2 {
    public final Function0 callback;

    public AdCloseListener(Function0 function0) {
        this.callback = function0;
    }

    @Override
    public void onAdClosed() {
        this.callback.invoke();
    }

    @Override
    public void onAdLoaded(@NotNull BaseAd baseAd, boolean z) {
        // When the ad is shown here, the callback waits until onAdClosed fires.
        if (!(baseAd instanceof FullScreenAd) || !((FullScreenAd) baseAd).isReady()) {
            this.callback.invoke();
        } else {
            ((FullScreenAd) baseAd).show();
        }
    }

    @Override
    public void onAdFailed(@NotNull String str, int i) {
        this.callback.invoke();
    }
}
