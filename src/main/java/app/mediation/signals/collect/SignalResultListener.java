/*
 * Receives one collected signal for its owning collection and stores it only while the collection
 * is active.
 */
package app.mediation.signals.collect;

import mediation.adapter.wrapper.model.CollectedSignal;

public class SignalResultListener implements CollectedSignal.NetworkConfig {

    public final SignalCollection owner;

    public SignalResultListener(SignalCollection owner) {
        this.owner = owner;
    }

    public void onSignalCollected(CollectedSignal collectedSignal) {
        if (this.owner.active.get()) {
            this.owner.results.add(collectedSignal);
        }
        // The latch is counted down even when the collection is inactive, so threads waiting on it
        // are still released.
        this.owner.latch.countDown();
    }
}
