/*
 * Reports a click on the holder's ad to its listener when run. The listener must be a
 * `MediationServiceImpl.c`, or the cast throws `ClassCastException`.
 */
package mediation.adapter.wrapper;

import com.applovin.impl.mediation.MediationServiceImpl;

import mediation.adapter.wrapper.info.Ad2;

public class AdClickedNotifyTask implements Runnable {
    public final AdEventHolder holder;

    @Override
    public void run() {
        AdEventListener listener = holder.listener;
        Ad2 ad = holder.info.ad;
        ((MediationServiceImpl.c) listener).onAdClicked(ad);
    }

    public AdClickedNotifyTask(AdEventHolder holder) {
        this.holder = holder;
    }
}
