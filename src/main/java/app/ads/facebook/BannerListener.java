/*
 * Forwards Facebook banner events to the BannerAdSlot it was built with. Each event runs the
 * matching slot callback (click, impression, loaded or failure) only when that callback is
 * non-null. A load passes null to onAdLoaded, and an error passes a text message.
 */
package app.ads.facebook;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;

import org.jetbrains.annotations.Nullable;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class BannerListener implements AdListener {
    public final BannerAdSlot slot;

    public BannerListener(BannerAdSlot slot) {
        this.slot = slot;
    }

    @Override
    public void onAdClicked(@Nullable Ad ad) {
        // trackClick hands back the callback to run, and a null result means nothing is invoked.
        Function0<Unit> callback = slot.trackClick();
        if (callback != null) {
            callback.invoke();
        }
    }

    @Override
    public void onAdLoaded(@Nullable Ad ad) {
        Function1 onLoaded = slot.onAdLoaded;
        if (onLoaded != null) {
            onLoaded.invoke(null);
        }
    }

    @Override
    public void onError(@Nullable Ad ad, @Nullable AdError error) {
        Function1 onFailedToLoad = slot.onFailedToLoad;
        if (onFailedToLoad != null) {
            String errorMessage;
            // When the error or its message is null, the message is built from the ad object
            // instead, so the failure callback always gets a non-null string.
            if (error == null || (errorMessage = error.getErrorMessage()) == null) {
                errorMessage = "onError: " + ad;
            }
            onFailedToLoad.invoke(errorMessage);
        }
    }

    @Override
    public void onLoggingImpression(@Nullable Ad ad) {
        Function0<Unit> callback = slot.trackImpression();
        if (callback != null) {
            callback.invoke();
        }
    }
}
