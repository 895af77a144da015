/*
 * Runnable that asks the SDK's signal collector to gather one signal for the owning load task's ad
 * format and ad unit, and delivers the result to the given callback.
 */
package app.mediation.signals.collect;

import mediation.adapter.wrapper.model.AdListenerHolder;
import mediation.adapter.wrapper.model.CollectedSignal;

public class SignalCollectTask implements Runnable {

    public final AdLoadTask owner;
    public final AdListenerHolder signalSpec;
    public final CollectedSignal.NetworkConfig callback;

    public SignalCollectTask(AdLoadTask owner, AdListenerHolder signalProvider, CollectedSignal.NetworkConfig callback) {
        super();
        this.owner = owner;
        this.signalSpec = signalProvider;
        this.callback = callback;
    }

    @Override
    public void run() {
        AdLoadTask owner = this.owner;
        // The format and unit id are read from the owner at run time, not captured at
        // construction.
        owner.sdk.signalCollector.collectSignal(owner.adFormat, this.signalSpec, owner.adUnitId, callback);
    }
}
