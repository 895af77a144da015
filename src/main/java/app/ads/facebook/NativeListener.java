/*
 * Routes Facebook native ad events to a FacebookNativeAd's click, impression, loaded and failure
 * callbacks. Unlike the banner and interstitial listeners, a load event that carries a null ad is
 * reported as a failure. Media-download events are ignored.
 */
package app.ads.facebook;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdListener;

import org.jetbrains.annotations.Nullable;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class NativeListener implements NativeAdListener {
    public final FacebookNativeAd slot;

    public NativeListener(FacebookNativeAd slot) {
        this.slot = slot;
    }

    @Override
    public void onAdClicked(@Nullable Ad ad) {
        Function0<Unit> callback = slot.trackClick();
        if (callback != null) {
            callback.invoke();
        }
    }

    @Override
    public void onLoggingImpression(@Nullable Ad ad) {
        Function0<Unit> callback = slot.trackImpression();
        if (callback != null) {
            callback.invoke();
        }
    }

    @Override
    public void onAdLoaded(@Nullable Ad ad) {
        // A load event without an ad object goes to onFailedToLoad with a fixed message, so
        // onAdLoaded only fires when an ad is present.
        if (ad != null) {
            Function1 onLoaded = slot.onAdLoaded;
            if (onLoaded != null) {
                onLoaded.invoke(null);
            }
        } else {
            Function1 onFailedToLoad = slot.onFailedToLoad;
            if (onFailedToLoad != null) {
                onFailedToLoad.invoke("onAdLoaded but ad is null");
            }
        }
    }

    @Override
    public void onMediaDownloaded(@Nullable Ad ad) {
    }

    @Override
    public void onError(@Nullable Ad ad, @Nullable AdError error) {
        Function1 onFailedToLoad = slot.onFailedToLoad;
        if (onFailedToLoad != null) {
            // Uses the same "code:message" format as the interstitial listener. For example, code
            // 5 with message x gives "5:x", and a null error gives "null:null".
            onFailedToLoad.invoke((error != null ? Integer.valueOf(error.getErrorCode()) : null)
                    + ":" + (error != null ? error.getErrorMessage() : null));
        }
    }
}
