/*
 * Wraps an observer so it is called only if it atomically clears its SingleEventLiveData's pending
 * flag; among several wrappers, only the first to clear it is notified.
 */
package app.config;

import androidx.annotation.Nullable;

import androidx.lifecycle.Observer;

public class SingleEventObserver implements Observer {
    public final SingleEventLiveData liveData;
    public final Observer observer;

    public SingleEventObserver(SingleEventLiveData liveData, Observer observer) {
        this.liveData = liveData;
        this.observer = observer;
    }

    @Override
    public void onChanged(@Nullable Object t) {
        if (liveData.pending.compareAndSet(true, false)) {
            observer.onChanged(t);
        }
    }
}
