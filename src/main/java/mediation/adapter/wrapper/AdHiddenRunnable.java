/*
 * Forwards a hidden event for the holder's ad to its listener; a listener that is not a
 * MediationServiceImpl.c makes run throw.
 */
package mediation.adapter.wrapper;

import com.applovin.impl.mediation.MediationServiceImpl;

public class AdHiddenRunnable implements Runnable {

    public final AdEventHolder context;

    public AdHiddenRunnable(AdEventHolder context) {
        this.context = context;
    }

    @Override
    public void run() {
        ((MediationServiceImpl.c) context.listener).onAdHidden(context.adData.ad);
    }
}
