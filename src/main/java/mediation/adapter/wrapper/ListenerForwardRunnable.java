/*
 * Runs a wrapped listener call and catches any Exception it throws. It logs the failure under
 * MediationAdapterWrapper with the call name and the listener's class.
 */
package mediation.adapter.wrapper;

import com.applovin.mediation.MaxAdListener;

public class ListenerForwardRunnable implements Runnable {

    public final AdEventHolder context;
    public final Runnable call;
    public final MaxAdListener listener;
    public final String callName;

    public ListenerForwardRunnable(AdEventHolder context, Runnable call, MaxAdListener listener, String callName) {
        this.context = context;
        this.call = call;
        this.listener = listener;
        this.callName = callName;
    }

    @Override
    public void run() {
        // Errors that are not Exception subclasses are not caught and still propagate.
        try {
            this.call.run();
        } catch (Exception e) {
            // A null listener is logged as null instead of causing a second failure.
            String listenerClass = listener != null ? listener.getClass().getName() : null;
            context.adData.logger.log("MediationAdapterWrapper", Boolean.TRUE,
                    "Failed to forward call (" + callName + ") to " + listenerClass, e);
        }
    }
}
