// Stand-in for the InMobi SDK: interstitial that loads a placeholder and "shows" it by calling the
// display callbacks in order.
package com.inmobi.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.inmobi.ads.listeners.InterstitialAdEventListener;
import com.inmobi.sdk.InMobiSdk;

public class InMobiInterstitial {
    private final Context context;
    private final long placementId;
    private final InterstitialAdEventListener listener;
    private boolean ready;

    public InMobiInterstitial(Context context, long placementId, InterstitialAdEventListener listener) {
        this.context = context;
        this.placementId = placementId;
        this.listener = listener;
    }

    public void load() {
        final boolean noFill = InMobiSdk.isNoFillForTesting();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (noFill) {
                listener.onAdLoadFailed(this, new InMobiAdRequestStatus(InMobiAdRequestStatus.StatusCode.NO_FILL, "No fill"));
                return;
            }
            ready = true;
            listener.onAdLoadSucceeded(this, new AdMetaInfo(String.valueOf(placementId)));
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void show() {
        if (!ready) return;
        ready = false;
        // Shows nothing: unlike the InMobi SDK, where dismissal waits for the user to close the
        // ad, displayed and dismissed fire back to back.
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.onAdDisplayed(this, new AdMetaInfo(String.valueOf(placementId)));
            listener.onAdDismissed(this);
        });
    }
}
