/*
 * When run, it passes the ad to the show tracker only if `AdFormatUtils` reports its format as
 * supported. It then posts an ad-hidden event with the listener's `b_3` value and the ad, whatever
 * the format.
 */
package mediation.adapter.wrapper;

import com.applovin.impl.mediation.MediationServiceImpl;
import com.applovin.mediation.MaxAd;

import app.mediation.signal.AdFormatUtils;
import app.util.json.JsonUtils;

public class AdShownNotifyTask implements Runnable {
    public final MediationServiceImpl.c listener;
    public final MaxAd ad;

    @Override
    public void run() {
        if (AdFormatUtils.isSupported(ad.getFormat())) {
            listener.this$0.a.adShowTracker.trackAd(ad);
        }
        JsonUtils.postAdHiddenEvent(listener.b_3, ad);
    }

    public AdShownNotifyTask(MediationServiceImpl.c listener, MaxAd ad) {
        this.listener = listener;
        this.ad = ad;
    }
}
