/*
 * Forwards a displayed event for the holder's ad to its listener, which must be a
 * MediationServiceImpl.c for the cast to succeed.
 */
package mediation.adapter.wrapper;

import com.applovin.impl.mediation.MediationServiceImpl;

public class AdDisplayedRunnable implements Runnable {

    public final AdEventHolder context;

    public AdDisplayedRunnable(AdEventHolder context) {
        this.context = context;
    }

    @Override
    public void run() {
        ((MediationServiceImpl.c) context.listener).onAdDisplayed(context.adData.ad);
    }
}
