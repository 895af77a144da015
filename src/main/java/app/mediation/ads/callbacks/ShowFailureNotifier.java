package app.mediation.ads.callbacks;

import com.applovin.impl.mediation.ads.MaxFullscreenAdImpl;
import com.applovin.mediation.MaxAd;

import app.util.json.JsonUtils;
import mediation.adapter.wrapper.model.MediatedAd;

    public class ShowFailureNotifier implements Runnable {

    public final MaxFullscreenAdImpl.f adHolder;
    public final MaxAd ad;
    public final int errorCode;

    public ShowFailureNotifier(MaxFullscreenAdImpl.f holder, MaxAd ad, int errorCode) {
        this.adHolder = holder;
        this.ad = ad;
        this.errorCode = errorCode;
    }

    @Override
    public void run() {
        // Closes out a failed show by ending display tracking for the ad, then posting a
        // display-failed event for its ad unit with the error code.
        MaxFullscreenAdImpl.f holder = this.adHolder;
        holder.this$0.b_3.a();
        MaxFullscreenAdImpl.d(holder.this$0);

        // The cast throws unless the ad is a MediatedAd.
        holder.this$0.sdk.adDisplayTracker.onAdDisplayEnded((MediatedAd) this.ad);
        JsonUtils.postAdFailedToDisplayEvent(holder.this$0.adListener, this.ad.getAdUnitId(), errorCode);
    }
}
