/*
 * Turns InMobi native ad events into an InMobiNativeSlot's callbacks. A successful load stores the
 * InMobiNative on the slot before onAdLoaded fires, and the slot's bind methods read that stored
 * ad. Load failures pass on the request status message.
 */
package app.ads.inmobi;

import com.inmobi.ads.AdMetaInfo;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiNative;
import com.inmobi.ads.listeners.NativeAdEventListener;

import org.jetbrains.annotations.NotNull;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class InMobiNativeListener extends NativeAdEventListener {
    public final InMobiNativeSlot slot;

    public InMobiNativeListener(InMobiNativeSlot slot) {
        this.slot = slot;
    }

    @Override
    public void onAdClicked(@NotNull InMobiNative ad) {
        // The click is first reported to InMobi, which also opens the landing page, and only then
        // does the app's own click callback run.
        ad.reportAdClickAndOpenLandingPage();
        Function0<Unit> callback = slot.trackClick();
        if (callback != null) {
            callback.invoke();
        }
    }

    @Override
    public void onAdLoadSucceeded(@NotNull InMobiNative ad, @NotNull AdMetaInfo info) {
        InMobiNativeSlot slot = this.slot;
        // Assigned before the callback runs, so any binding triggered from onAdLoaded sees the new
        // ad.
        slot.nativeAd = ad;
        Function1 onLoaded = slot.onAdLoaded;
        if (onLoaded != null) {
            onLoaded.invoke(null);
        }
    }

    @Override
    public void onAdLoadFailed(@NotNull InMobiNative ad, @NotNull InMobiAdRequestStatus status) {
        Function1 onFailedToLoad = slot.onFailedToLoad;
        if (onFailedToLoad != null) {
            String message = status.getMessage();
            // The status message is passed through unchanged.
            onFailedToLoad.invoke(message);
        }
    }

    @Override
    public void onAdImpressed(@NotNull InMobiNative ad) {
        Function0<Unit> callback = slot.trackImpression();
        if (callback != null) {
            callback.invoke();
        }
    }
}
