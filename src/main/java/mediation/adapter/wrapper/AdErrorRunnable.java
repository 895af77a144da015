/*
 * Reports a load error to the mediation service at most once per ad data, sharing the notified
 * flag with the loaded-event task.
 */
package mediation.adapter.wrapper;

import com.applovin.impl.mediation.MediationServiceImpl;
import com.applovin.mediation.adapter.MaxAdapterError;

public class AdErrorRunnable implements Runnable {

    public final AdEventHolder state;
    public final MaxAdapterError error;

    public AdErrorRunnable(AdEventHolder state, MaxAdapterError error) {
        this.state = state;
        this.error = error;
    }

    @Override
    public void run() {
        // Only the first of the error or loaded callbacks passes compareAndSet; a second error, or
        // an error after a load, is dropped.
        if (state.adData.notified.compareAndSet(false, true)) {
            MediationServiceImpl.c listener = (MediationServiceImpl.c) state.listener;
            listener.a.v();
            listener.this$0.a(listener.a, error, listener.b_3);
        }
    }
}
