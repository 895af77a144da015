/*
 * Receives signal results from an adapter and routes them through the owner's shared
 * `SignalCollectionState`. A collected signal reaches the state's listener only if the state was
 * not yet finished. Failures are passed, with the wrapper and state, to
 * `InterstitialAdapterHolder.handleSignalFailure`.
 */
package mediation.adapter.wrapper;

import com.applovin.mediation.adapter.listeners.MaxSignalCollectionListener;

import java.util.Objects;

public class SignalCollectionListener implements MaxSignalCollectionListener {
    public final SignalCollectionOwner owner;

    @Override
    public void onSignalCollected(final String signal) {
        final SignalCollectionOwner owner = this.owner;
        InterstitialAdapterHolder wrapper = owner.wrapper;
        SignalCollectionState state = owner.state;
        // Throws `NullPointerException` when the owner has no wrapper, before the state is
        // touched.
        Objects.requireNonNull(wrapper);
        // `compareAndSet` lets only the first outcome through. A later or concurrent success finds
        // `finished` already true and is dropped without notifying anyone.
        if (state.finished.compareAndSet(false, true)) {
            MaxSignalCollectionListener listener = state.collectionListener;
            if (listener != null) {
                listener.onSignalCollected(signal);
            }
        }
    }

    public SignalCollectionListener(SignalCollectionOwner owner) {
        this.owner = owner;
    }

    @Override
    public void onSignalCollectionFailed(String signal) {
        final SignalCollectionOwner owner = this.owner;
        InterstitialAdapterHolder.handleSignalFailure(owner.wrapper, signal, owner.state);
    }
}
