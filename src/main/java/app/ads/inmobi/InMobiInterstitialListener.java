/*
 * Receives InMobi interstitial events for an InMobiInterstitialSlot and turns them into the slot's
 * callbacks. A successful load stores the delivered interstitial on the slot before onAdLoaded
 * runs, and the slot's isReady and show rely on that field. A dismissal and a failed display both
 * end in onClosed. Impressions are counted on display, and load failures pass the status message.
 */
package app.ads.inmobi;

import com.inmobi.ads.AdMetaInfo;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.ads.listeners.InterstitialAdEventListener;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class InMobiInterstitialListener extends InterstitialAdEventListener {
    public final InMobiInterstitialSlot slot;

    public InMobiInterstitialListener(InMobiInterstitialSlot slot) {
        this.slot = slot;
    }

    @Override
    public void onAdDisplayFailed(@NotNull InMobiInterstitial ad) {
        // A display failure is reported through onClosed, the same as a normal dismissal, so
        // callers get one close signal either way.
        Function0<Unit> onClosed = slot.onClosed;
        if (onClosed != null) {
            onClosed.invoke();
        }
    }

    @Override
    public void onAdDismissed(@NotNull InMobiInterstitial ad) {
        Function0<Unit> onClosed = slot.onClosed;
        if (onClosed != null) {
            onClosed.invoke();
        }
    }

    @Override
    public void onAdClicked(@NotNull InMobiInterstitial ad, Map<Object, Object> params) {
        Function0<Unit> callback = slot.trackClick();
        if (callback != null) {
            callback.invoke();
        }
    }

    @Override
    public void onAdLoadSucceeded(@NotNull InMobiInterstitial ad, @NotNull AdMetaInfo info) {
        InMobiInterstitialSlot slot = this.slot;
        // Stored before onAdLoaded runs, so code reacting to the load already finds the
        // interstitial set on the slot.
        slot.interstitial = ad;
        Function1 onLoaded = slot.onAdLoaded;
        if (onLoaded != null) {
            onLoaded.invoke(null);
        }
    }

    @Override
    public void onAdLoadFailed(@NotNull InMobiInterstitial ad, @NotNull InMobiAdRequestStatus status) {
        Function1 onFailedToLoad = slot.onFailedToLoad;
        if (onFailedToLoad != null) {
            // The failure callback gets the request status message exactly as the SDK returns it.
            String message = status.getMessage();
            onFailedToLoad.invoke(message);
        }
    }

    @Override
    public void onAdDisplayed(@NotNull InMobiInterstitial ad, @NotNull AdMetaInfo info) {
        Function0<Unit> callback = slot.trackImpression();
        if (callback != null) {
            callback.invoke();
        }
    }
}
