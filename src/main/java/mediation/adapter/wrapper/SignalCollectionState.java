/*
 * Tracks one signal collection request: the placement, the listener to notify, and an atomic
 * finished flag that starts false.
 */
package mediation.adapter.wrapper;

import com.applovin.mediation.adapter.listeners.MaxSignalCollectionListener;

import java.util.concurrent.atomic.AtomicBoolean;

import mediation.adapter.wrapper.b.AdListenerHolder;

public class SignalCollectionState
{
    /**
     * Atomic so that a timeout task on another thread sees the flag set by the collecting thread.
     */
    public final AtomicBoolean finished;
    public final AdListenerHolder placement;
    public final MaxSignalCollectionListener collectionListener;

    public SignalCollectionState(final AdListenerHolder placement, final MaxSignalCollectionListener collectionListener) {
        this.finished = new AtomicBoolean();
        this.placement = placement;
        this.collectionListener = collectionListener;
    }
}
