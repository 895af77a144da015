/*
 * Delivers the loaded event for the holder's ad only if no loaded or error event has been
 * delivered yet, using the shared notified flag.
 */
package mediation.adapter.wrapper;

import com.applovin.impl.mediation.MediationServiceImpl;

public class AdLoadedTask implements Runnable {

    public final AdEventHolder context;

    public AdLoadedTask(AdEventHolder context) {
        this.context = context;
    }

    @Override
    public void run() {
        if (context.adData.notified.compareAndSet(false, true))
            ((MediationServiceImpl.c) context.listener).onAdLoaded(context.adData.ad);
    }
}
