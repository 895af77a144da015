/*
 * Calls `onAdHidden` with the holder's ad on its listener when run. The listener and ad are read
 * from the holder at run time, and the listener must be a `MediationServiceImpl.c`.
 */
package mediation.adapter.wrapper;

import com.applovin.impl.mediation.MediationServiceImpl;

import mediation.adapter.wrapper.info.Ad2;

public class AdHiddenTask2 implements Runnable {
    public final AdEventHolder holder;

    @Override
    public void run() {
        AdEventListener listener = holder.listener;
        Ad2 ad = holder.info.ad;
        MediationServiceImpl.c listenerInstance = (MediationServiceImpl.c) listener;
        listenerInstance.onAdHidden(ad);
    }

    public AdHiddenTask2(AdEventHolder holder) {
        this.holder = holder;
    }
}
