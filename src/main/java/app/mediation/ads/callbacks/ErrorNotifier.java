/*
 * Runnable that, when run, posts a display-failed event to the listener of the holder's outer ad
 * instance, passing the ad unit id and error code captured at construction.
 */
package app.mediation.ads.callbacks;

import com.applovin.impl.mediation.ads.MaxFullscreenAdImpl;

import app.util.json.JsonUtils;

public class ErrorNotifier implements Runnable {
    public final MaxFullscreenAdImpl.f adHolder;
    public final String adUnitId;
    public final int errorCode;

    public ErrorNotifier(MaxFullscreenAdImpl.f holder, String adUnitId, int errorCode) {
        this.adHolder = holder;
        this.adUnitId = adUnitId;
        this.errorCode = errorCode;
    }

    @Override
    public void run() {
        JsonUtils.postAdFailedToDisplayEvent(adHolder.this$0.adListener, adUnitId, errorCode);
    }
}
