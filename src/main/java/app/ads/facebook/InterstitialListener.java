/*
 * Routes Facebook interstitial events to an InterstitialAdSlot's callbacks. An impression is
 * counted when the interstitial is displayed, not on the SDK's impression-logging event. A
 * dismissal runs onClosed, a load success passes null to onAdLoaded, and a load error is reported
 * as a "code:message" string.
 */
package app.ads.facebook;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;

import org.jetbrains.annotations.Nullable;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class InterstitialListener implements InterstitialAdListener {
    public final InterstitialAdSlot slot;

    public InterstitialListener(InterstitialAdSlot slot) {
        this.slot = slot;
    }

    @Override
    public void onAdClicked(@Nullable Ad ad) {
        Function0<Unit> callback = slot.trackClick();
        if (callback != null) {
            callback.invoke();
        }
    }

    /**
     * Left empty, so in this listener impressions come only from onInterstitialDisplayed.
     */
    @Override
    public void onLoggingImpression(@Nullable Ad ad) {
    }

    @Override
    public void onInterstitialDisplayed(@Nullable Ad ad) {
        Function0<Unit> callback = slot.trackImpression();
        if (callback != null) {
            callback.invoke();
        }
    }

    @Override
    public void onInterstitialDismissed(@Nullable Ad ad) {
        Function0<Unit> onClosed = slot.onClosed;
        if (onClosed != null) {
            onClosed.invoke();
        }
    }

    @Override
    public void onError(@Nullable Ad ad, @Nullable AdError error) {
        Function1 onFailedToLoad = slot.onFailedToLoad;
        if (onFailedToLoad != null) {
            // String concatenation turns null parts into the text "null". Error code 5 with
            // message x gives "5:x", and a null error gives "null:null".
            onFailedToLoad.invoke((error != null ? Integer.valueOf(error.getErrorCode()) : null)
                    + ":" + (error != null ? error.getErrorMessage() : null));
        }
    }

    @Override
    public void onAdLoaded(@Nullable Ad ad) {
        Function1 onLoaded = slot.onAdLoaded;
        if (onLoaded != null) {
            onLoaded.invoke(null);
        }
    }
}
