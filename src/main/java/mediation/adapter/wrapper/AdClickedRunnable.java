/*
 * Forwards a click for the holder's ad to its listener when run; the listener must be a
 * MediationServiceImpl.c or the cast throws.
 */
package mediation.adapter.wrapper;

import com.applovin.impl.mediation.MediationServiceImpl;

public class AdClickedRunnable implements Runnable {

    public final AdEventHolder context;

    public AdClickedRunnable(AdEventHolder context) {
        this.context = context;
    }

    @Override
    public void run() {
        ((MediationServiceImpl.c) context.listener).onAdClicked(context.adData.ad);
    }
}
