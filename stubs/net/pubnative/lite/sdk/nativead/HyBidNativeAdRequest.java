// Stand-in for the HyBid SDK: native ad request answering with a placeholder ad.
package net.pubnative.lite.sdk.nativead;

import android.os.Handler;
import android.os.Looper;

import net.pubnative.lite.sdk.HyBid;
import net.pubnative.lite.sdk.models.NativeAd;

public class HyBidNativeAdRequest {
    public interface RequestListener {
        void onRequestSuccess(NativeAd ad);

        void onRequestFail(Throwable error);
    }

    public HyBidNativeAdRequest() {
    }

    /**
     * Ignores zoneId and answers with a placeholder ad unless the no-fill test switch is set.
     */
    public void load(String zoneId, final RequestListener listener) {
        final boolean noFill = HyBid.isNoFillForTesting();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (noFill) {
                listener.onRequestFail(new Exception("No fill"));
            } else {
                listener.onRequestSuccess(new NativeAd());
            }
        });
    }
}
