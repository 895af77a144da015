/*
 * Forwards an ad-hidden notification for the holder's ad to its listener when run. The listener is
 * cast to `MediationServiceImpl.c`, which throws for any other type.
 */
package mediation.adapter.wrapper;

import com.applovin.impl.mediation.MediationServiceImpl;

import mediation.adapter.wrapper.info.Ad2;

public class AdHiddenRetryTask implements Runnable {
    public final AdEventHolder holder;

    @Override
    public void run() {
        AdEventListener listener = holder.listener;
        Ad2 ad = holder.info.ad;
        ((MediationServiceImpl.c) listener).onAdHidden(ad);
    }

    public AdHiddenRetryTask(AdEventHolder holder) {
        this.holder = holder;
    }
}
